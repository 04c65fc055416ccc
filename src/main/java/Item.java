/*
 * A piece of equipment: its attributes come from SkillTable.itemAttrs; stateData is the look it
 * gives the hero while worn (part, variant, part frame).
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Item
{
	public short id;
	public short slot=-1;
	public boolean equipped;
	public short[] stateData;

	public static final Item create(int id)
	{
		Item item=new Item();
		item.id=(short) id;
		if(item.getAttr(2)>=0)
		{
			item.stateData=new short[] {(short) item.getAttr(2), (short) item.getAttr(3), 0};
		}
		return item;
	}

	public final int getAttr(int n)
	{
		return SkillTable.itemAttrs[id][n];
	}

	// The look for a count of worn pieces and a slot kind; this data has one look per item
	public final short[] getStateFor(int equippedCount, int slotKind)
	{
		return stateData;
	}

	public final void write(DataOutputStream out) throws Exception
	{
		out.writeShort(slot);
		out.writeBoolean(equipped);
	}

	public final void read(DataInputStream in) throws Exception
	{
		slot=in.readShort();
		equipped=in.readBoolean();
	}
}
