/*
 * Builds and sends a Google Drive API channel request from context values: watching one file,
 * watching changes across the drive, or stopping a channel. For drive-wide changes it first
 * fetches a start page token with a GET, then targets the changes watch URL. In every case the
 * same JSON channel body is composed and sent through JsonRequestExecutor, with API errors read
 * from /json/error/message.
 */
package DalsaLor;

public class DriveWatchRequest extends QueryCommandBase implements DriverCommand
{
	/**
	 * {0} is replaced with the FileId value by StringUtil.format.
	 */
	private String fileWatchUrl = "https://www.googleapis.com/drive/v3/files/{0}/watch";
	private String changesWatchUrl = "https://www.googleapis.com/drive/v3/changes/watch";
	private String stopChannelUrl = "https://www.googleapis.com/drive/v3/channels/stop";

	@Override
	public String buildFieldList()
	{
		return null;
	}

	@Override
	public void sendRequest(RequestContext requestContext) throws DriverException
	{
		// Runs before context and request are read below.
		init(requestContext);

		WebRequest webRequest = new WebRequest(requestContext.getSession(), ProxyConfig.fromContext(requestContext));
		webRequest.setAuthorization("Bearer " + requestContext.getProperty("token"));
		webRequest.setContentType("application/json");
		webRequest.getErrorPaths().add("/json/error/message");
		webRequest.setLogger((LogWriter)request.getAttribute("logger"));
		
		String operation = context.getValue("Operation");
		String token = context.getValue("ChannelToken");
		String expirationTs = context.getValue("Expiration");
		String resourceUri = context.getValue("ResourceURI");
		String payload = context.getValue("Payload");
		String parameters = context.getValue("AdditionalParameters");

		JsonResponseParser responseParser = new JsonResponseParser(requestContext);
		responseParser.setRoot("/json");
		JsonComposer body = new JsonComposer();

		// Operation is matched ignoring case; any other value, including empty, sends a request to
		// the channels stop endpoint.
		if(StringUtil.equalsIgnoreCase(operation, "subscribetochanges"))
		{
			String entity = context.getValue("Entity");

			// Any Entity other than files watches drive-wide changes.
			if(StringUtil.equalsIgnoreCase(entity, "files"))
			{
				String fileId = context.getValue("FileId");
				String supportsAllDrives = context.getValue("SupportsAllDrives").toLowerCase();
				String url = StringUtil.format(fileWatchUrl, fileId);
				
				url += "?supportsAllDrives=" + supportsAllDrives;
				webRequest.setUrl(url);
			}
			else
			{
				webRequest.setUrl("https://www.googleapis.com/drive/v3/changes/startPageToken");

				// The startPageToken reply is parsed on its own; its value is unquoted and passed
				// as the pageToken query parameter of the watch URL.
				String response = new WebClient().send(new RequestMessage(webRequest), "GET");
				JsonPathReader tokenReader = new JsonPathReader();
				tokenReader.setInput(response);
				tokenReader.parse();

				tokenReader.select("/json/startPageToken");
				String nextToken = StringUtil.unquote(tokenReader.getText(), true);

				webRequest.setUrl(changesWatchUrl + "?pageToken=" + nextToken);
			}
		}
		else
			webRequest.setUrl(stopChannelUrl);

		// The body is built the same way for subscribe and stop: kind and type are fixed, then the
		// identifying and optional channel fields follow.
		addKindAndType(body);

		String id = context.getValue("Id");
		String address = context.getValue("Address");
		String resourceId = context.getValue("resourceId");

		addIdFields(body, id, address, resourceId);
		addChannelFields(body, token, expirationTs, resourceUri, payload, parameters);

		JsonRequestExecutor executor = new JsonRequestExecutor(webRequest, responseParser);
		executor.setBody(body.toString());
		executor.execute();
	}

	private void addKindAndType(JsonComposer body) throws DriverException
	{
		body.put("json/kind", "api#channel", JsonValueType.STRING);
		body.put("json/type", "web_hook", JsonValueType.STRING);
	}

	private void addChannelFields(JsonComposer body, String token, String expirationTs, String resourceUri, 
									String payload, String parameters) throws DriverException
	{
		// Each optional field is left out when null or empty; expiration goes in as a JSON number,
		// payload as raw JSON and AdditionalParameters as an object.
		if(!StringUtil.isNullOrEmpty(token))
			body.put("json/token", token, JsonValueType.STRING);

		if(!StringUtil.isNullOrEmpty(expirationTs))
			body.put("json/expiration", expirationTs, JsonValueType.NUMBER);

		if(!StringUtil.isNullOrEmpty(resourceUri))
			body.put("json/resourceUri", resourceUri, JsonValueType.STRING);

		if(!StringUtil.isNullOrEmpty(payload))
			body.put("json/payload", payload, JsonValueType.RAW);

		if(!StringUtil.isNullOrEmpty(parameters))
			body.put("json/params", parameters, JsonValueType.OBJECT);
	}

	private void addIdFields(JsonComposer body, String id, String address, String resourceId) throws DriverException
	{
		// id is always written, even when empty; address and resourceId only when set.
		body.put("json/id", id, JsonValueType.STRING);

		if(!StringUtil.isNullOrEmpty(address))
			body.put("json/address", context.getValue("Address"), JsonValueType.STRING);

		if(!StringUtil.isNullOrEmpty(resourceId))
			body.put("json/resourceId", resourceId, JsonValueType.STRING);
	}
}
