/*
 * Maps hash and signature algorithm names to their OID strings held in two fixed maps; both
 * lookups share one normalization and fail the same way.
 */
package DalsaLor;

import java.util.Map;

/**
 * OIDs of the hash and signature algorithms, looked up by name.
 */
public class OidRegistry
{
	private static final Map<String, String> HASHES = Map.of(
			"sha1", "1.3.14.3.2.26", "sha224", "2.16.840.1.101.3.4.2.4", "sha256", "2.16.840.1.101.3.4.2.1", 
			"sha384", "2.16.840.1.101.3.4.2.2", "sha512", "2.16.840.1.101.3.4.2.3");
	private static final Map<String, String> SIGNATURES = Map.of("sha1withrsa", "1.2.840.113549.1.1.5", 
			"sha1withecdsa", "1.2.840.10045.4.1", "sha1withdsa", "1.2.840.10040.4.3");

	public static String hashOid(String name)
	{
		return lookup(HASHES, name);
	}

	public static String signatureOid(String name)
	{
		return lookup(SIGNATURES, name);
	}

	private static String lookup(Map<String, String> oids, String name)
	{
		// Names are lowercased and stripped of hyphens, so "SHA-256" matches "sha256"; an unknown
		// name raises PkiException with code 202.
		String oid = oids.get(name.toLowerCase().replace("-", ""));

		if(oid == null)
			throw new PkiException(202, name + " not supported.");

		return oid;
	}
}
