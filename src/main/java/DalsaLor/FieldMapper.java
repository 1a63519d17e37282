/*
 * Scans a script's text with regular expressions rather than an XML parser. Each self-closing attr
 * element becomes a column, and each input or output element becomes an input, keeping all of its
 * quoted attributes. The rsb:set tags fill a case-insensitive settings map. All of this is parsed
 * once in the constructor, and the getters return the lists and map themselves.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The columns of one table and the values its script sets, read from the script's text.
 */
public class FieldMapper {
    /**
     * DOTALL and the non-greedy group let an element span lines; the element ends at the first
     * "/>".
     */
    private static final Pattern ELEMENT = Pattern.compile("<(attr|input|output)\\s(.*?)/>", Pattern.DOTALL);
    /**
     * Only double-quoted values are read; names may hold colons, so other:internalname="id" is
     * kept under "other:internalname".
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:]+)\\s*=\\s*\"([^\"]*)\"");
    /**
     * The attr attribute has to come before value in the tag.
     */
    private static final Pattern SET = Pattern.compile("<rsb:set\\s+attr=\"([^\"]*)\"\\s+value=\"([^\"]*)\"");
    private String table;
    private List<ItemProperty> columns = new ArrayList<ItemProperty>();
    private List<ItemProperty> inputs = new ArrayList<ItemProperty>();
    private Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public FieldMapper(String table, String script) {
        this.table = table;
        Matcher element = ELEMENT.matcher(script);
        while (element.find()) {
            Map<String, String> attributes = new LinkedHashMap<String, String>();
            Matcher attribute = ATTRIBUTE.matcher(element.group(2));
            while (attribute.find()) {
                attributes.put(attribute.group(1), attribute.group(2));
            }
            // The name attribute names the property; when an attribute repeats, its later value
            // wins.
            ItemProperty property = new ItemProperty(attributes.get("name"), attributes);
            (element.group(1).equals("attr") ? columns : inputs).add(property);
        }
        Matcher set = SET.matcher(script);
        while (set.find()) {
            settings.put(set.group(1), set.group(2));
        }
    }

    /**
     * Matches case-insensitively and returns the first matching column; an unknown name throws
     * code 400.
     */
    public ItemProperty getProperty(String name) throws CommandException {
        for (ItemProperty column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        throw Errors.create("400", "The column '{0}' does not exist in table '{1}'.", name, table);
    }

    public List<ItemProperty> getProperties() {
        return columns;
    }

    /**
     * The inputs and outputs of a procedure script.
     */
    public List<ItemProperty> getInputs() {
        return inputs;
    }

    public String getSetting(String name) {
        return settings.get(name);
    }

    public Map<String, String> getSettings() {
        return settings;
    }
}
