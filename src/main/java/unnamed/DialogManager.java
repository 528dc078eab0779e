/*
 * Reads /Skill.bin into static tables. First come an int count and that many signed bytes for
 * rawBuffer, then an int record count and, per record, fixed fields in file order. Errors are only
 * printed, and since skills is allocated before filling, a failed read leaves later entries null.
 */
package unnamed;

import java.io.DataInputStream;

public final class DialogManager {

	private static int[] rawBuffer;
	
    public static SkillInfo[] skills;
    
    
	public static void loadSkills() {
		String fileName = "/Skill.bin";
		DataInputStream dataInput = null;
		try {
			dataInput = GameUtils.openResource(fileName);
			rawBuffer = new int[dataInput.readInt()];
			
			for (int i = 0; i < rawBuffer.length; i++) {
				rawBuffer[i]=dataInput.readByte();
			}
			skills = new SkillInfo[dataInput.readInt()];

			for (int i = 0; i < skills.length; i++) {
				SkillInfo skill = new SkillInfo();
				skill.kind = dataInput.readInt();
				// Skipped values must still be read so that later fields stay aligned.
				dataInput.readUTF();
				skill.character = dataInput.readInt();
				dataInput.readInt();
				skill.level = dataInput.readInt();
				skill.value = dataInput.readInt();
				skill.cost = dataInput.readInt();
				skill.power = dataInput.readInt();
				skill.range = dataInput.readInt();
				dataInput.readInt();
				skill.label = dataInput.readUTF();

				skills[i] = skill;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dataInput.close();
			} catch (Exception ex) {
			}
		}
	}
}
