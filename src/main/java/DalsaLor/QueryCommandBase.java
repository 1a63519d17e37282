package DalsaLor;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shared logic for the query commands.
 */
public class QueryCommandBase {
    public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.fffZ";
    protected QueryContext context = null;
    protected ParsedQuery query = null;
    protected CommandRequest request = null;
    protected FieldMapper fieldMapper = null;
    protected SelectStatement statement;
    protected QueryExecutor executor;
    public DriveConnection connection;
    protected ArrayList<String> fieldParams = new ArrayList<String>();

    protected void init(CommandRequest request) throws CommandException {
        this.request = request;
        this.context = request.getContext();
        this.query = (ParsedQuery)request.getObject("query");
        connection = (DriveConnection) request.getObject("connection");
        Util.applyProperties(request.getProperties(), this.context, false);
        RequestSetup.apply(request, this.context);
    }

    /**
     * Prepare the query execution context.
     * @param request the current request.
     * @param queryType the type of query that is expected (i.e., SELECT).
     * @throws CommandException if the statement is empty or of another type.
     */
    protected void prepare(CommandRequest request, QueryType queryType) throws CommandException {
        this.init(request);
        if (this.query == null) {
            throw Errors.create("500", "The SQL statement must not be empty.");
        }
        
        if (this.query.getType() != queryType) {
            throw Errors.create("500", "The SQL statement '{0}' is not supported.", ((ParsedQuery)request.getObject("query")).getText());
        }
        
        statement = query.getStatement();
        fieldMapper = FieldMappers.forTable(connection, statement.getTableName());
        executor = new QueryExecutor();
        executor.setFieldMapper(fieldMapper);

        // For Drive types (Folders, Sheets, Files, etc.) calculate the
        // fields query parameter.
        if (isDriveType(statement.getTableName())) {
            context.set("columnFilters", buildFieldList());
        }
        
        this.executor.setStatement(this.query.getStatement());
    }
    
    private boolean isDriveType(String typeName) {
        return Util.equalsIgnoreCase(typeName, "folders") ||
               Util.equalsIgnoreCase(typeName, "docs") ||
               Util.equalsIgnoreCase(typeName, "photos") ||
               Util.equalsIgnoreCase(typeName, "sheets") || 
               Util.equalsIgnoreCase(typeName, "files") || 
               Util.equalsIgnoreCase(typeName, "videos");
    }
    
    /**
     * Build the list of fields that are requested by the query
     * for use as the value of the fields query parameter.
     * @return comma separated field list.
     */
    private String buildFieldList() throws CommandException {
        int mirrorFields = 1; // stays set while only mirror fields were encountered
        int childFields = 0;
        StringBuilder fieldList = new StringBuilder();
        Term term = null;
        
        TermList<Term> terms = this.query.getStatement().getTerms();
        
        // If '*' is the only field requested, request all fields.
        if (terms.size() == 1 && terms.get(0) instanceof WildcardTerm) {
            return "*";
        }
        
        String fieldName = null; 
        for (int n=0; n < terms.size(); n++) {
            term = terms.get(n);
            ItemProperty itemProp = fieldMapper.getProperty(term.getName());    
            
            // Mirror fields are not requested; they are recorded as filter parameters.
            if (Util.equalsIgnoreCase(itemProp.getAttribute("other:mirror"), "true")) {
                this.recordFilter(Util.normalize(itemProp.getName()), null, true); 
            }
            else {
                mirrorFields = 0;
                
                // Child fields are not requested themselves; they need the id
                // and mimeType, which are added below.
                if (Util.isTrue(itemProp.getAttribute("other:ischildfield"), false)) {
                    if (childFields == 0) {
                        childFields = 1;
                    }
                }
                // Normal, add the field to the field query parameter.
                else {
                    if (fieldList.length() != 0) {
                        fieldList.append(",");
                    }
                    
                    // Prefer the declared field name, then the internal name,
                    // then the column name.
                    fieldName = Util.valueOr(itemProp.getAttribute("other:fieldname"), 
                                                      Util.valueOr(itemProp.getAttribute("other:internalname"), itemProp.getName()));
                    fieldList.append(fieldName);
                }
            }
        }
    
        // If all the fields are mirror fields, request only the id.
        if (mirrorFields != 0) {
            fieldList.append("id");
        }

        // If child fields are present, make sure we have id and mimeType.
        if (childFields != 0) {
            if (fieldList.indexOf("mimeType") == -1) {
                if (fieldList.length() != 0) {
                    fieldList.append(",");
                }
                
                fieldList.append("mimeType");
            }
            if (("," + fieldList + ",").indexOf(",id,") == -1) {
                fieldList.append(",id");
            }            
        }

        return fieldList.toString();
    }

    /**
     * Obtain the handler that can process the command.
     * @param commandName a string representing a command/virtual table name
     * @param queryType the operation's type (e.g., SELECT)
     * @return a command handler instance or null.
     */
    public Command createCommand(String commandName, QueryType queryType) {
        if (Util.equalsIgnoreCase(commandName, "Files")) {
            if (queryType == QueryType.INSERT) {
                return new UploadFileCommand();
            }
            else if (queryType == QueryType.SELECT) {
                return new SelectFilesCommand();
            }
            else if (queryType == QueryType.UPDATE) {
                return new UpdateResourceCommand();
            }
            else if (queryType == QueryType.DELETE) {
                return new DeleteResourceCommand();
            }
        }
        else if (Util.equalsIgnoreCase(commandName, "Permissions")) {
            if (queryType == QueryType.INSERT) {
                return new InsertPermissionCommand();
            }
            else if (queryType == QueryType.SELECT) {
                return new SelectPermissionsCommand();
            }
            else if (queryType == QueryType.UPDATE) {
                return new UpdatePermissionCommand();
            }
            else if (queryType == QueryType.DELETE) {
                return new DeletePermissionCommand();
            }
        }
        else if (commandName.toLowerCase().equals("folders") ||
                   commandName.toLowerCase().equals("docs") ||
                   commandName.toLowerCase().equals("photos") ||
                   commandName.toLowerCase().equals("sheets") ||
                   commandName.toLowerCase().equals("videos")) {
            return new SelectFilesCommand();
        }
        else if (commandName.toLowerCase().equals("createfolder")) {
            return new CreateFolderCommand();
        }
        else if (commandName.toLowerCase().equals("downloadfile")) {
            return new DownloadFileCommand();
        }
        else if (commandName.toLowerCase().equals("downloadfilestorage")) {
            return new DownloadFileStorageCommand();
        }
        else if (commandName.toLowerCase().equals("uploadfile")) {
            return new UploadFileCommand();
        }
        else if (commandName.toLowerCase().equals("emptytrash")) {
            return new EmptyTrashCommand();
        }
        else if (commandName.toLowerCase().equals("uploadfilestorage")) {
            return new UploadFileStorageCommand();
        }
        else if (commandName.toLowerCase().equals("subscribetochanges") ||
                   commandName.toLowerCase().equals("stopwatchingresources")) {
            return new DriveWatchRequest();
        }
        else if (commandName.toLowerCase().equals("copyresource")) {
            return new CopyResourceCommand();
        }
        else if (commandName.toLowerCase().equals("deleteresource")) {
            return new DeleteResourceCommand();
        }
        else if (commandName.toLowerCase().equals("updateresource")) {
            return new UpdateResourceCommand();
        }
        else if (commandName.toLowerCase().equals("moveresource")) {
            return new MoveResourceCommand();
        }
        else if (commandName.toLowerCase().equals("drives")) {
            if (queryType == QueryType.SELECT) {
                return new SelectDrivesCommand();
            }
            else if (queryType == QueryType.INSERT) {
                return new InsertDriveCommand();
            }
            else if (queryType == QueryType.DELETE) {
                return new DeleteDriveCommand();
            }
        }
        
        // Command handler not found.
        return null;
    }

    /**
     * Bind parameter values.
     * @throws CommandException if binding fails.
     */
    public void bindParams() throws CommandException {
        // Process any parameters that are assigned values.
        for (Term nvp : this.statement.getTerms()) {
            if (nvp instanceof ColumnTerm) {
                if (nvp.getExpression() != null) {
                    String val = nvp.getExpression().getValue().asString("");
                    context.set(nvp.getName(), val);
                }
            }
        }
        
        // Collect the values compared in the WHERE criteria.
        collectFilters(this.statement.getCriteria());
    }

    /** 
     * Recursively collect all equality filters joined by AND.
     * @param criteria search criteria to be extracted
     * @throws CommandException on malformed criteria.
     */
    public void collectFilters(Criteria criteria) throws CommandException {
        if (criteria == null) {
            return;
        }

        if (criteria instanceof AndCondition) {
            AndCondition  andCriteria = (AndCondition)criteria;
            if (andCriteria.getOperator() == LogicalOperator.And) {
                this.collectFilters(andCriteria.getLeft());
                this.collectFilters(andCriteria.getRight());
            }
        } else if (criteria instanceof Comparison) {
            String paramName = null;
            String paramValue = null;
            Comparison cmpCriteria = (Comparison)criteria;
            if ((cmpCriteria.getOperator() == ComparisonOperator.EQUAL) && 
                 (cmpCriteria.getLeft() instanceof ColumnTerm) &&
                 (cmpCriteria.getRight() instanceof Literal)) {
                paramName = cmpCriteria.getLeftName();
                paramValue = ((Literal)cmpCriteria.getRight()).getValue().asString(null);
                this.recordFilter(paramName, paramValue, false); 
            } else if ((cmpCriteria.getOperator() == ComparisonOperator.EQUAL) && 
                         (cmpCriteria.getRight() instanceof ColumnTerm) && 
                         (cmpCriteria.getLeft() instanceof Literal)) {
                paramName = cmpCriteria.getRightName();
                paramValue = ((Literal)cmpCriteria.getLeft()).getValue().asString(null);
                this.recordFilter(paramName, paramValue, false); 
            }

            // If a value is found, retain it.
            if (paramName != null && paramValue != null) {
                this.context.set(paramName, paramValue);
            }
        }
    }

    // Updates a recorded filter value; adds a new entry only when addIfMissing is set.
    private void recordFilter(String name, String value, boolean addIfMissing) {
        String normalizedName = Util.normalize(name);
        int nameIndex = -1;
        for (int i = 0; i < this.fieldParams.size() && nameIndex == -1; i += 2) {
            if (Objects.equals(this.fieldParams.get(i), normalizedName)) {
                nameIndex = i;
            }
        }
        if (nameIndex > -1) {
            this.fieldParams.set(nameIndex + 1, value);
        } else if (name != null && addIfMissing) {
            this.fieldParams.add(normalizedName);
            this.fieldParams.add(value);        
        }
    }
}
