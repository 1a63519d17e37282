package DalsaLor;

/**
 * Subscribes a web_hook channel to one Drive file or to the change feed, or stops a channel. Any
 * Operation other than subscribetochanges is sent as a stop.
 */
public class DriveWatchRequest extends QueryCommandBase implements DriverCommand
{
	/**
	 * {0} is replaced by the FileId.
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
	public void sendRequest(RequestContext pi) throws DriverException
	{
		init(pi);

		WebRequest requestPI = new WebRequest(pi.getSession(), ProxyConfig.fromContext(pi));
		requestPI.setAuthorization("Bearer " + pi.getProperty("token"));
		requestPI.setContentType("application/json");
		requestPI.getErrorPaths().add("/json/error/message");
		requestPI.setLogger((LogWriter)request.getAttribute("logger"));
		
		String operation = context.getValue("Operation");
		String token = context.getValue("ChannelToken");
		String expirationTs = context.getValue("Expiration");
		String resourceUri = context.getValue("ResourceURI");
		String payload = context.getValue("Payload");
		String parameters = context.getValue("AdditionalParameters");

		JsonResponseParser jsonParserPI = new JsonResponseParser(pi);
		jsonParserPI.setRoot("/json");
		JsonComposer jsonComposerPI = new JsonComposer();

		if(StringUtil.equalsIgnoreCase(operation, "subscribetochanges"))
		{
			String entity = context.getValue("Entity");

			if(StringUtil.equalsIgnoreCase(entity, "files"))
			{
				String fileId = context.getValue("FileId");
				// SupportsAllDrives is required for file subscriptions; it is lowercased before
				// going into the query string.
				String supportsAllDrives = context.getValue("SupportsAllDrives").toLowerCase();
				String url = StringUtil.format(fileWatchUrl, fileId);
				
				url += "?supportsAllDrives=" + supportsAllDrives;
				requestPI.setUrl(url);
			}
			else
			{
				// The changes watch needs a starting page token, so a GET with the same
				// authorization and proxy is sent first.
				requestPI.setUrl("https://www.googleapis.com/drive/v3/changes/startPageToken");

				RequestMessage httemp0 = new RequestMessage(requestPI);
				String response = new WebClient().send(httemp0, "GET");
				JsonPathReader temp0Parser = new JsonPathReader();
				temp0Parser.setInput(response);
				temp0Parser.parse();

				temp0Parser.select("/json/startPageToken");
				// Strips the JSON quotes from the token before it goes into the URL.
				String nextToken = StringUtil.unquote(temp0Parser.getText(), true);

				requestPI.setUrl(changesWatchUrl + "?pageToken=" + nextToken);
			}
		}
		else
			requestPI.setUrl(stopChannelUrl);

		// Subscribe and stop send the same body layout; kind and type are always present.
		addKindAndType(jsonComposerPI);

		String id = context.getValue("Id");
		String address = context.getValue("Address");
		String resourceId = context.getValue("resourceId");

		// id is always written even when empty; the other fields are added only when non-empty.
		addIdFields(jsonComposerPI, id, address, resourceId);
		addChannelFields(jsonComposerPI, token, expirationTs, resourceUri, payload, parameters);

		JsonRequestExecutor httemp1 = new JsonRequestExecutor(requestPI, jsonParserPI);
		httemp1.setBody(jsonComposerPI.toString());
		httemp1.execute();
	}

	private void addKindAndType(JsonComposer jsonComposerPI) throws DriverException
	{
		jsonComposerPI.put("json/kind", "api#channel", JsonValueType.STRING);
		jsonComposerPI.put("json/type", "web_hook", JsonValueType.STRING);
	}

	private void addChannelFields(JsonComposer jsonComposerPI, String token, String expirationTs, String resourceUri, 
									String payload, String parameters) throws DriverException
	{
		if(!StringUtil.isNullOrEmpty(token))
			jsonComposerPI.put("json/token", token, JsonValueType.STRING);

		// Expiration is sent unquoted, as a JSON number.
		if(!StringUtil.isNullOrEmpty(expirationTs))
			jsonComposerPI.put("json/expiration", expirationTs, JsonValueType.NUMBER);

		if(!StringUtil.isNullOrEmpty(resourceUri))
			jsonComposerPI.put("json/resourceUri", resourceUri, JsonValueType.STRING);

		// Payload is inserted as-is, so it must already be valid JSON; AdditionalParameters is
		// inserted as a JSON object.
		if(!StringUtil.isNullOrEmpty(payload))
			jsonComposerPI.put("json/payload", payload, JsonValueType.RAW);

		if(!StringUtil.isNullOrEmpty(parameters))
			jsonComposerPI.put("json/params", parameters, JsonValueType.OBJECT);
	}

	private void addIdFields(JsonComposer jsonComposerPI, String id, String address, String resourceId) throws DriverException
	{
		jsonComposerPI.put("json/id", id, JsonValueType.STRING);

		if(!StringUtil.isNullOrEmpty(address))
			jsonComposerPI.put("json/address", context.getValue("Address"), JsonValueType.STRING);

		if(!StringUtil.isNullOrEmpty(resourceId))
			jsonComposerPI.put("json/resourceId", resourceId, JsonValueType.STRING);
	}
}
