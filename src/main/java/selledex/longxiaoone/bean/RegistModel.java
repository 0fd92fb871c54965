package selledex.longxiaoone.bean;

/** The register reply's result; the app reads none of it. */
public class RegistModel {
}
