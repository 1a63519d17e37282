package DalsaLor;

/**
 * SingleResponse of RFC 6960; status is 0 good, 1 revoked, 2 unknown.
 */
public class SingleResponse
{
	public CertId certId;
	public int status;
	public String revocationTime = "";
	public int revocationReason;
	public String thisUpdate = "";
	public String nextUpdate = "";
	public ExtensionList extensions;
}
