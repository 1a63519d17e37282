/*
 * Runs the Drive query commands end to end against a separate DriveStandIn process, started once
 * for the class and reached through one shared DriveConnection whose BaseURL points at it. Helpers
 * build a RequestContext from a parsed statement or from a procedure name with name/value
 * parameters, run the command QueryCommandBase.createCommand picks for that name and query type,
 * and return the rows the command left in the context. Tests cover command selection, statement
 * checks, file and folder queries, uploads and downloads, copy, move and trash, permissions,
 * drives, storage objects and change watches. Files and drives created by one test stay in the
 * shared process, so each test works with its own names and ids.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriveCommandsTest {
    static Process standIn;
    static DriveConnection connection;

    @BeforeAll
    static void startStandIn() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Starts the server from its single source file with the test class path and port argument
        // 0; errors are merged into the output so one reader sees everything.
        standIn = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubs/DriveStandIn.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        String line = out.readLine();
        // Skips any other output until the server announces it is listening; the port is the last
        // word of that line.
        while (!line.startsWith("DriveStandIn listening")) {
            line = out.readLine();
        }
        // The BaseURL property replaces the API host in request URLs, so every call goes to the
        // local port.
        connection = new DriveConnection("token=test-token;BaseURL=http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1));
    }

    @AfterAll
    static void stopStandIn() {
        standIn.destroy();
    }

    /**
     * Parameters come as name/value pairs in order, so their count must be even.
     */
    static RequestContext request(ParsedQuery query, String procedure, String... params) {
        RequestContext request = new RequestContext(connection, query);
        request.setObject("procedure", procedure);
        for (int i = 0; i < params.length; i += 2) {
            request.setParam(params[i], params[i + 1]);
        }
        return request;
    }

    /**
     * The command writes its result rows into the request, where they are read back after execute.
     */
    static List<Map<String, String>> run(String command, QueryType type, RequestContext request) throws Exception {
        new QueryCommandBase().createCommand(command, type).execute(request);
        return request.getResults();
    }

    static List<Map<String, String>> call(String procedure, String... params) throws Exception {
        // Every SubscribeTo procedure runs through the SubscribeToChanges command, which finds the
        // actual procedure name in the request.
        String command = procedure.startsWith("SubscribeTo") ? "SubscribeToChanges" : procedure;
        return run(command, null, request(null, procedure, params));
    }

    /**
     * Requires exactly one result row and returns it.
     */
    static Map<String, String> one(String procedure, String... params) throws Exception {
        List<Map<String, String>> rows = call(procedure, params);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /**
     * Each comma-separated column is a bare name, a name=value pair with a string literal, or *
     * for all columns; where holds column/value pairs joined by AND into equality tests.
     */
    static ParsedQuery statement(QueryType type, String table, String columns, Object... where) {
        TermList<Term> terms = new TermList<Term>();
        for (String column : columns.split(",")) {
            String[] nv = column.split("=", 2);
            terms.add(nv[0].equals("*") ? new WildcardTerm() : new ColumnTerm(nv[0], nv.length > 1 ? new Literal(LiteralType.STRING, nv[1]) : null));
        }
        Condition criteria = null;
        for (int i = 0; i < where.length; i += 2) {
            Condition c = new Comparison(new ColumnTerm((String) where[i]), ComparisonOperator.EQUAL, new Literal(LiteralType.STRING, (String) where[i + 1]));
            criteria = criteria == null ? c : new AndCondition(criteria, LogicalOperator.And, c);
        }
        // The statement text is the type and table, such as "INSERT Files", which is what the
        // unsupported-statement message quotes.
        return new ParsedQuery(type, type + " " + table, new SelectStatement(table, terms, criteria));
    }

    static List<Map<String, String>> select(String table, String columns, Object... where) throws Exception {
        return run(table, QueryType.SELECT, request(statement(QueryType.SELECT, table, columns, where), null));
    }

    /**
     * Uploads a file whose content is its own name in Base64, appends any extra pairs, and returns
     * the new Id.
     */
    static String upload(String name, String mimeType, String... more) throws Exception {
        String[] params = {"Name", name, "MIMEType", mimeType, "FileData", Base64.getEncoder().encodeToString(name.getBytes())};
        String[] all = java.util.Arrays.copyOf(params, params.length + more.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        return one("UploadFile", all).get("Id");
    }

    @Test
    void createCommandGivesTheHandlerForEachNameAndType() {
        // Each row is a name, a query type or null for procedures, and the expected command class;
        // "files" in lower case also matches, and the mime-type views all use the file query.
        Object[][] cases = {
            {"Files", QueryType.SELECT, SelectFilesCommand.class}, {"files", QueryType.INSERT, UploadFileCommand.class},
            {"Files", QueryType.UPDATE, UpdateResourceCommand.class}, {"Files", QueryType.DELETE, DeleteResourceCommand.class},
            {"Permissions", QueryType.SELECT, SelectPermissionsCommand.class}, {"Permissions", QueryType.INSERT, InsertPermissionCommand.class},
            {"Permissions", QueryType.UPDATE, UpdatePermissionCommand.class}, {"Permissions", QueryType.DELETE, DeletePermissionCommand.class},
            {"Folders", QueryType.SELECT, SelectFilesCommand.class}, {"Docs", QueryType.SELECT, SelectFilesCommand.class},
            {"Photos", QueryType.SELECT, SelectFilesCommand.class}, {"Sheets", QueryType.SELECT, SelectFilesCommand.class},
            {"Videos", QueryType.SELECT, SelectFilesCommand.class}, {"CreateFolder", null, CreateFolderCommand.class},
            {"DownloadFile", null, DownloadFileCommand.class}, {"DownloadFileStorage", null, DownloadFileStorageCommand.class},
            {"UploadFile", null, UploadFileCommand.class}, {"EmptyTrash", null, EmptyTrashCommand.class},
            {"UploadFileStorage", null, UploadFileStorageCommand.class}, {"SubscribeToChanges", null, DriveWatchRequest.class},
            {"StopWatchingResources", null, DriveWatchRequest.class}, {"CopyResource", null, CopyResourceCommand.class},
            {"DeleteResource", null, DeleteResourceCommand.class}, {"UpdateResource", null, UpdateResourceCommand.class},
            {"MoveResource", null, MoveResourceCommand.class}, {"Drives", QueryType.SELECT, SelectDrivesCommand.class},
            {"Drives", QueryType.INSERT, InsertDriveCommand.class}, {"Drives", QueryType.DELETE, DeleteDriveCommand.class}};
        QueryCommandBase base = new QueryCommandBase();
        for (Object[] c : cases) {
            assertEquals(c[2], base.createCommand((String) c[0], (QueryType) c[1]).getClass(), c[0] + " " + c[1]);
        }
        // An unknown table, and a known table with an unhandled query type, both give null.
        assertNull(base.createCommand("Revisions", QueryType.SELECT));
        assertNull(base.createCommand("Drives", QueryType.UPDATE));
    }

    @Test
    void prepareChecksTheStatementAndBuildsTheFieldsParameter() throws Exception {
        // A missing statement and one of the wrong type are both refused with messages that name
        // the problem.
        CommandException empty = assertThrows(CommandException.class, () -> run("Files", QueryType.SELECT, request(null, null)));
        assertEquals("The SQL statement must not be empty.", empty.getMessage());
        ParsedQuery insert = statement(QueryType.INSERT, "Files", "Name=x");
        CommandException wrong = assertThrows(CommandException.class, () -> run("Files", QueryType.SELECT, request(insert, null)));
        assertEquals("The SQL statement 'INSERT Files' is not supported.", wrong.getMessage());

        // Each case pairs selected columns with the API field list stored as columnFilters; for
        // example Description, OwnerName and Size become description, owners and size, a lone
        // Query gives id, and * passes through.
        String[][] cases = {{"Name,ChildIds,Query", "name,mimeType,id"}, {"Query", "id"}, {"*", "*"}, {"Description,OwnerName,Size", "description,owners,size"}};
        for (String[] c : cases) {
            RequestContext request = request(statement(QueryType.SELECT, "Folders", c[0]), null);
            run("Folders", QueryType.SELECT, request);
            assertEquals(c[1], request.getContext().getValue("columnFilters"), c[0]);
        }
    }

    @Test
    void selectsFilesAndTheMimeTypeViews() throws Exception {
        // Each view filters by mime type, so a folder holding one item per type shows exactly that
        // item under each view.
        String folder = one("CreateFolder", "Name", "Views", "Description", "all views").get("Id");
        String[][] views = {{"Docs", "application/vnd.google-apps.document"}, {"Sheets", "application/vnd.google-apps.spreadsheet"},
                            {"Photos", "image/png"}};
        for (String[] v : views) {
            String id = upload(v[0] + ".item", v[1], "ParentIds", folder, "Description", "about " + v[0]);
            List<Map<String, String>> rows = select(v[0], "Id,Name,Description,OwnerName", "ParentIds", folder);
            assertEquals(List.of(Map.of("Id", id, "Name", v[0] + ".item", "Description", "about " + v[0], "OwnerName", "Me")), rows);
        }
        // Folders can be found by description; ChildIds lists the three items as one
        // comma-separated string.
        Map<String, String> row = select("Folders", "Id,Name,ChildIds,Query", "Description", "all views").get(0);
        assertEquals(folder, row.get("Id"));
        assertEquals(3, row.get("ChildIds").split(",").length);
        assertEquals(3, select("Files", "Id", "ParentIds", folder).size());
        // The Query condition's text comes back unchanged in the Query column.
        List<Map<String, String>> byQuery = select("Files", "Name,Folder,OwnerEmail,Query", "Query", "name = 'Views'");
        assertEquals(Map.of("Name", "Views", "Folder", "true", "OwnerEmail", "me@example.com", "Query", "name = 'Views'"), byQuery.get(0));
    }

    @Test
    void insertsUpdatesAndDeletesFiles() throws Exception {
        String data = Base64.getEncoder().encodeToString("first".getBytes());
        // INSERT on Files uploads the file; the new Id is read from the first row.
        String id = run("Files", QueryType.INSERT, request(statement(QueryType.INSERT, "Files", "Name=a.txt,MIMEType=text/plain,FileData=" + data), null)).get(0).get("Id");
        run("Files", QueryType.UPDATE, request(statement(QueryType.UPDATE, "Files", "Name=b.txt,Starred=true", "Id", id), null));
        // Size 5 is the length of the unchanged content "first", since the update touched only
        // metadata.
        assertEquals(Map.of("Name", "b.txt", "Starred", "true", "Size", "5"), select("Files", "Name,Starred,Size", "Id", id).get(0));
        run("Files", QueryType.DELETE, request(statement(QueryType.DELETE, "Files", "Id", "Id", id), null));
        // Once deleted, selecting the Id fails with code 404.
        CommandException gone = assertThrows(CommandException.class, () -> select("Files", "Name", "Id", id));
        assertEquals("404", gone.getCode());
    }

    @Test
    void uploadsAndDownloadsFileContent(@TempDir Path dir) throws Exception {
        Path local = dir.resolve("report.csv");
        Files.writeString(local, "a,b\r\n1,2\r\n");
        // With LocalFile, the local file's name becomes the Name.
        String id = one("UploadFile", "LocalFile", local.toString()).get("Id");
        assertEquals("report.csv", select("Files", "Name", "Id", id).get(0).get("Name"));
        // Encoding NONE returns the content as plain text, with its CRLF line ends unchanged.
        assertEquals("a,b\r\n1,2\r\n", one("DownloadFile", "Id", id, "Encoding", "NONE").get("FileData"));
        Path copy = dir.resolve("copy.csv");
        one("DownloadFile", "Id", id, "LocalFile", copy.toString());
        assertEquals("a,b\r\n1,2\r\n", Files.readString(copy));
        // Downloading to a local file that already exists fails with code 409.
        CommandException exists = assertThrows(CommandException.class, () -> call("DownloadFile", "Id", id, "LocalFile", copy.toString()));
        assertEquals("409", exists.getCode());
        one("UpdateResource", "Id", id, "FileData", Base64.getEncoder().encodeToString("new".getBytes()), "Description", "d");
        // Without LocalFile or Encoding the content comes back Base64 encoded, with Success TRUE,
        // and it holds the data set by UpdateResource.
        assertEquals(Map.of("FileData", Base64.getEncoder().encodeToString("new".getBytes()), "Success", "TRUE"), one("DownloadFile", "Id", id));
        assertEquals("d", select("Files", "Description", "Id", id).get(0).get("Description"));
    }

    @Test
    void copiesMovesDeletesAndEmptiesTheTrash() throws Exception {
        String target = one("CreateFolder", "Name", "Target").get("Id");
        String id = upload("orig.txt", "text/plain");
        // The copy keeps the content: 8 is the length of "orig.txt", which upload stores as the
        // file's data.
        String copied = one("CopyResource", "Id", id, "NewName", "copy.txt", "ParentIDs", target).get("CopiedFileID");
        assertEquals(Map.of("Name", "copy.txt", "ParentIds", target, "Size", "8"), select("Files", "Name,ParentIds,Size", "Id", copied).get(0));
        one("MoveResource", "Id", id, "ParentIDs", target);
        // After the move, the original's only parent is the target folder.
        assertEquals(target, select("Files", "ParentIds", "Id", id).get(0).get("ParentIds"));
        one("DeleteResource", "Id", copied);
        // With the copy deleted, only the moved original remains in the target.
        assertEquals(List.of(Map.of("Id", id)), select("Files", "Id", "ParentIds", target));
        String trashed = upload("old.txt", "text/plain", "Trashed", "true");
        // EmptyTrash removes the file uploaded as trashed but keeps the one that is not.
        assertEquals(Map.of("Success", "TRUE"), one("EmptyTrash"));
        assertThrows(CommandException.class, () -> select("Files", "Id", "Id", trashed));
        assertEquals(1, select("Files", "Id", "Id", id).size());
    }

    @Test
    void managesPermissions() throws Exception {
        String file = upload("shared.txt", "text/plain");
        // Permission commands take all inputs as parameters, with no statement; the new
        // permission's id comes back as PermissionId.
        Map<String, String> added = run("Permissions", QueryType.INSERT, request(null, null, "ResourceId", file, "Role", "reader", "Type", "user", "EmailAddress", "ann@example.com")).get(0);
        String id = added.get("PermissionId");
        Map<String, String> updated = run("Permissions", QueryType.UPDATE, request(null, null, "ResourceId", file, "PermissionId", id, "Role", "WRITER")).get(0);
        assertEquals(Map.of("Success", "TRUE", "PermissionId", id, "ResourceId", file), updated);
        // The role is given in capitals but is stored and listed in lower case.
        assertEquals(List.of(Map.of("Role", "writer", "EmailAddress", "ann@example.com")), select("Permissions", "Role,EmailAddress", "ResourceId", file, "PermissionId", id));

        // Making the user owner changes the file's OwnerEmail to that user's address.
        run("Permissions", QueryType.UPDATE, request(null, null, "ResourceId", file, "PermissionId", id, "Role", "OWNER"));
        assertEquals("ann@example.com", select("Files", "OwnerEmail", "Id", file).get(0).get("OwnerEmail"));

        run("Permissions", QueryType.DELETE, request(null, null, "ResourceId", file, "PermissionId", id));
        // After the delete, the file still lists one permission.
        assertEquals(1, select("Permissions", "PermissionId", "ResourceId", file).size());
    }

    @Test
    void managesDrives() throws Exception {
        // A drive created from an INSERT statement is found by name until it is deleted, after
        // which the same select gives no rows.
        Map<String, String> drive = run("Drives", QueryType.INSERT, request(statement(QueryType.INSERT, "Drives", "Name=Team"), null)).get(0);
        assertEquals("Team", drive.get("Name"));
        assertEquals(List.of(Map.of("Id", drive.get("Id"))), select("Drives", "Id", "Name", "Team"));
        run("Drives", QueryType.DELETE, request(statement(QueryType.DELETE, "Drives", "Id", "Id", drive.get("Id")), null));
        assertEquals(List.of(), select("Drives", "Id", "Name", "Team"));
    }

    @Test
    void uploadsAndDownloadsStorageObjects() throws Exception {
        // Storage objects are addressed by bucket, project and name; the Base64 content comes back
        // exactly as sent.
        one("UploadFileStorage", "Bucket", "b1", "ProjectId", "p", "Name", "dir/x.bin", "FileData", "AAEC", "Acl", "PUBLIC_READ");
        assertEquals("AAEC", one("DownloadFileStorage", "Bucket", "b1", "ProjectId", "p", "Name", "dir/x.bin").get("FileData"));
        // A missing ProjectId is refused with a message naming both the input and the procedure.
        CommandException missing = assertThrows(CommandException.class, () -> call("DownloadFileStorage", "Bucket", "b1", "Name", "x"));
        assertEquals("The input 'ProjectId' of DownloadFileStorage is required.", missing.getMessage());
    }

    @Test
    void watchesAFileAndTheChangeFeedAndStopsChannels() throws Exception {
        String file = upload("watched.txt", "text/plain");
        // Channel settings for a file watch; a logger is attached to the request as an attribute
        // so the command's request line can be checked.
        RequestContext subscribe = request(null, "SubscribeToFileChanges", "FileId", file, "SupportsAllDrives", "TRUE", "Id", "ch1",
                                           "Address", "https://example.com/hook", "ChannelToken", "t1", "Expiration", "1900000000000");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        subscribe.setAttribute("logger", new LogWriter(new PrintStream(log, true)));
        Map<String, String> channel = run("SubscribeToChanges", null, subscribe).get(0);
        // The whole log must be one line: POST, the full URL under the file's watch path, and
        // status 200.
        assertTrue(log.toString().matches("POST http://\\S+/files/" + file + "/watch\\S* 200\\R"), log.toString());
        assertEquals(file, channel.get("ResourceId"));
        assertEquals("api#channel", channel.get("Kind"));
        assertEquals("1900000000000", channel.get("Expiration"));
        // SupportsAllDrives TRUE is sent as the query parameter supportsAllDrives=true.
        assertTrue(channel.get("ResourceUri").endsWith("/files/" + file + "/watch?supportsAllDrives=true"));
        // A user change watch reports the changes feed as its resource instead of a file id.
        Map<String, String> feed = one("SubscribeToUserChanges", "Id", "ch2", "Address", "https://example.com/hook", "AdditionalParameters", "{\"ttl\":\"60\"}");
        assertEquals("changes", feed.get("ResourceId"));
        assertTrue(feed.get("ResourceUri").endsWith("/changes/watch?pageToken=100"));
        // Stopping a channel returns no rows; stopping it a second time fails with code 404.
        assertEquals(List.of(), call("StopWatchingResources", "Id", "ch1", "ResourceId", file));
        CommandException stopped = assertThrows(CommandException.class, () -> call("StopWatchingResources", "Id", "ch1", "ResourceId", file));
        assertEquals("404", stopped.getCode());
    }

    @Test
    void serverFeaturesDependOnTheCurrentServer() {
        // With no current context, feature 1 is on and features 6 and 9 are off.
        ContextManager.setCurrent(null);
        assertTrue(ServerFeatures.isFeatureEnabled(1));
        assertFalse(ServerFeatures.isFeatureEnabled(9));
        assertFalse(ServerFeatures.isFeatureEnabled(6));
        RequestContext context = new RequestContext();
        ContextManager.setCurrent(context);
        try {
            // The current context's SERVER_SOFTWARE value decides: a Workstation Edition string
            // turns 1 off and 9 on, a Server string the reverse, with 12 on.
            context.getEnvironment().setVariable("SERVER_SOFTWARE", "ExampleCo Workstation Edition 24");
            assertFalse(ServerFeatures.isFeatureEnabled(1));
            assertTrue(ServerFeatures.isFeatureEnabled(9));
            context.getEnvironment().setVariable("SERVER_SOFTWARE", "ExampleCo Server 24");
            assertTrue(ServerFeatures.isFeatureEnabled(1));
            assertFalse(ServerFeatures.isFeatureEnabled(9));
            assertTrue(ServerFeatures.isFeatureEnabled(12));
        } finally {
            // Clears the current context so later tests start without it, even after a failed
            // assertion.
            ContextManager.setCurrent(null);
        }
    }
}
