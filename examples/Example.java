/*
 * Prints what the library's name, URL and resource helpers return for fixed inputs. When a base
 * URL is passed as the first argument, it also builds a connection string with that URL, fills a
 * request for the CreateFolder procedure, runs the command and prints the request's results.
 */
import DalsaLor.ClassNameBuilder;
import DalsaLor.DriveConnection;
import DalsaLor.QueryCommandBase;
import DalsaLor.RequestContext;
import DalsaLor.ResourceCatalog;
import DalsaLor.UrlEncoder;

public class Example {
    public static void main(String[] args) throws Exception {
        System.out.println("package: " + ClassNameBuilder.toPackageName("a/b-c/../d/File.x"));
        System.out.println("class:   " + ClassNameBuilder.toClassName("dir/my.page"));
        System.out.println("url:     " + new UrlEncoder().encodeUrl("https://h/p?q=a b&x=", new String[] {"false"}));
        System.out.println("scripts: " + ResourceCatalog.getDefault().getResourceNames().length);

        if (args.length > 0) {
            DriveConnection connection = new DriveConnection("token=example-token;BaseURL=" + args[0]);
            RequestContext request = new RequestContext(connection, null);
            request.setObject("procedure", "CreateFolder");
            request.setParam("Name", "Reports");
            new QueryCommandBase().createCommand("CreateFolder", null).execute(request);
            System.out.println("drive:   " + request.getResults());
        }
    }
}
