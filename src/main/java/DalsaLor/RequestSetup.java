package DalsaLor;

import java.util.Map;

/**
 * Puts the request's parameters into the query context; for a named procedure also the values
 * its script sets and its inputs' defaults, and checks its required inputs.
 */
public class RequestSetup {
    public static void apply(CommandRequest request, QueryContext context) throws CommandException {
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            context.set(param.getKey(), param.getValue());
        }
        Object procedure = request.getObject("procedure");
        if (procedure == null) {
            return;
        }
        FieldMapper script = FieldMappers.forProcedure(procedure.toString());
        for (Map.Entry<String, String> setting : script.getSettings().entrySet()) {
            context.set(setting.getKey(), setting.getValue());
        }
        for (ItemProperty input : script.getInputs()) {
            String value = context.getValue(input.getName());
            if (value == null && input.getAttribute("default") != null) {
                context.set(input.getName(), input.getAttribute("default"));
            } else if (StringUtil.isNullOrEmpty(value) && Util.isTrue(input.getAttribute("required"), false)) {
                throw Errors.create("400", "The input '{0}' of {1} is required.", input.getName(), procedure);
            }
        }
    }
}
