package selledex.longxiaoone.tool;

/** A work-kind level; Fragment_pro_type only declares a field of it. */
public class Type {
}
