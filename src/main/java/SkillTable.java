/*
 * The game's tables: status bonuses by rank, the attributes of items and consumables, which hero
 * stat each attribute feeds, and the hero's four skills.
 */
public final class SkillTable
{
	// [kind][rank - 1] = {value, seconds}; kinds 0 slow (percent of speed), 1 poison (hp per
	// second), 2 stun, then 3-5 the resistances to them, added to the attacker's
	public static final short[][][] bonusTable={
		{{30, 3}, {50, 4}},
		{{5, 3}, {10, 4}},
		{{0, 2}, {0, 3}},
		{{-10, -1}},
		{{-2, -1}},
		{{0, -1}}
	};

	// Per id: 0 type, 1 name text, 2 look part (-1 none), 3 look variant, 4 level needed (a
	// consumable: hp), 5 speed (MP), 6 attack, 7 defence, 8 max hp, 9 max MP, 10 critical chance,
	// 11 kept apart (1), 12 consumable (1) or equipment (0)
	public static final short[][] itemAttrs={
		{0, 4, -1, 0, 100, 0, 0, 0, 0, 0, 0, 0, 1},
		{1, 5, -1, 0, 0, 60, 0, 0, 0, 0, 0, 0, 1},
		{0, 6, 1, 1, 1, 0, 15, 0, 0, 0, 0, 0, 0},
		{1, 7, -1, 0, 5, 0, 0, 12, 50, 0, 0, 0, 0}
	};

	// The hero stat that each attribute of an item feeds (-1 none)
	public static final short[] itemStatIndex={-1, -1, -1, -1, -1, 2, 8, 9, 5, 7, 36, -1, -1};

	// The hero stat that each attribute of a consumable feeds (-1 none)
	public static final short[] drugStatIndex={-1, -1, -1, -1, 4, 6, -1, -1, -1, -1, -1, -1, -1};

	// Per skill: the rank learned (0 not learned)
	public static short[][] learnedData={{1}, {1}, {1}, {1}};

	// Per skill, parameters 11 power, 12 cost (rage for skill 0, else MP), 13 cooldown in seconds
	private static final short[][] skillParams={
		{60, 10, 3},
		{50, 30, 2},
		{70, 50, 4},
		{100, 80, 6}
	};

	public static final boolean isAvailable(int skill)
	{
		return learnedData[skill][0]>0;
	}

	public static final int getCost(int skill)
	{
		return getParam(skill, 12);
	}

	public static final int getParam(int skill, int n)
	{
		return skillParams[skill][n-11];
	}
}
