/*
 * A stack of a consumable: its attributes come from SkillTable.itemAttrs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public final class Skill
{
	public short id;
	public short slot=-1;
	public short count=1;
	public short quickSlot=-1;

	public static final Skill create(int id)
	{
		Skill skill=new Skill();
		skill.id=(short) id;
		return skill;
	}

	public final int getAttr(int n)
	{
		return SkillTable.itemAttrs[id][n];
	}

	// The timed effect of the consumable ends; no consumable of this data has one
	public final void expire()
	{
	}

	// The icon (Renderer value 2000 + id) and, with showCount, the count in its corner
	public final void draw(Graphics g, short[] rect, boolean showCount, boolean selected)
	{
		Renderer.drawCentered(g, 2000+id, rect);
		if(showCount)
		{
			Renderer.drawSpriteText(g, String.valueOf(count), rect, 0);
		}
	}

	public final void write(DataOutputStream out) throws Exception
	{
		out.writeShort(slot);
		out.writeShort(count);
		out.writeShort(quickSlot);
	}

	public final void read(DataInputStream in) throws Exception
	{
		slot=in.readShort();
		count=in.readShort();
		quickSlot=in.readShort();
	}
}
