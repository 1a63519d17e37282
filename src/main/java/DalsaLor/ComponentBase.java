package DalsaLor;

/**
 * Base of the components: shared settings, configuration and error reporting.
 */
public abstract class ComponentBase {
    public static final byte[] EMPTY_BYTES = new byte[0];

    static boolean useFipsCompliantApi = false;

    protected Object i18n;

    protected ComponentBase(Object i18n) {
        this.i18n = i18n;
    }

    /**
     * Sets a property ("Name=value") or queries it ("Name"); a query returns the value as text.
     */
    public String config(String setting) {
        return setProperty(new ConfigProperty(setting));
    }

    protected String setProperty(ConfigProperty prop) throws ComponentException {
        if (prop.nameIs("UseFIPSCompliantAPI")) {
            if (prop.isQuery()) {
                return "" + useFipsCompliantApi;
            }
            useFipsCompliantApi = prop.booleanValue();
            return "";
        }
        return "";
    }

    void onError(int code, String message) {
    }
}
