/*
 * One row of /Skill.bin: skill slot, character, level, value, cost, power, range and name.
 */
package unnamed;

public final class SkillInfo {
    public int kind;
    public int character;
    public int level;
    public int value;
    public int cost;
    public int power;
    public int range;
    public String label;
}
