/*
 * One row of /Skill.bin: skill slot, character, level step, value, cost, power, range and name.
 */
package unnamed;

public final class SkillInfo {
    public int kind;
    public int level;
    public int variant;
    public int value;
    public int cost;
    public int power;
    public int range;
    public String label;
}
