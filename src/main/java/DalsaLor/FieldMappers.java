/*
 * Loads a script from the default ResourceCatalog, adding .rsd to a table name and .rsb to a
 * procedure name, and parses it into a new FieldMapper on each call.
 */
package DalsaLor;

/**
 * Field mappers for the tables and procedures whose scripts ResourceCatalog holds.
 */
public class FieldMappers {
    public static FieldMapper forTable(ConnectionBase connection, String table) throws CommandException {
        return forScript(table, table + ".rsd");
    }

    public static FieldMapper forProcedure(String procedure) throws CommandException {
        return forScript(procedure, procedure + ".rsb");
    }

    /**
     * A catalog failure becomes code 500, and a script that is not found becomes code 404.
     */
    private static FieldMapper forScript(String name, String resource) throws CommandException {
        String script;
        try {
            script = ResourceCatalog.getDefault().getResource(resource);
        } catch (ResourceException e) {
            throw new CommandException("500", e.getMessage(), e);
        }
        if (script == null) {
            throw Errors.create("404", "'{0}' is not a table or procedure of this driver.", name);
        }
        return new FieldMapper(name, script);
    }
}
