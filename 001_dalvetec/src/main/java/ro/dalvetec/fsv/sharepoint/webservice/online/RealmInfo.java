/*
 * JAXB binding for the RealmInfo XML returned by the realm lookup; OnlineAuthenticator unmarshals
 * it from the response stream and reads only the STS address, to choose between federated and
 * direct sign-in.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the JAXB object that parses the RealmInfo XML response.
 * The user realm is used to determine if the authentication should take place on 
 * the current domain or on a federated domain.
 */
@XmlRootElement(name="RealmInfo", namespace="")
@XmlAccessorType(XmlAccessType.FIELD)
public class RealmInfo
{
	/**
	 * Field access with empty namespaces binds unqualified child elements; any element absent from
	 * the reply leaves its field at the Java default, so 0 for ints, false for booleans and null
	 * for strings.
	 */
	@XmlElement(name="State", namespace="")
	private int state;
	@XmlElement(name="UserState", namespace="")
	private int userState;
	@XmlElement(name="Login", namespace="")
	private String login;
	@XmlElement(name="NameSpaceType", namespace="")
	private String nameSpaceType;
	@XmlElement(name="DomainName", namespace="")
	private String domainName;
	@XmlElement(name="FederationGlobalVersion", namespace="")
	private int federationGlobalVersion;
	@XmlElement(name="AuthURL", namespace="")
	private String authUrl;
	@XmlElement(name="IsFederatedNS", namespace="")
	private boolean isFederatedNS;
	/**
	 * When non-null, sign-in first requests a SAML assertion from this address; when null, the
	 * credentials go straight to the fixed STS as a username token.
	 */
	@XmlElement(name="STSAuthURL", namespace="")
	private String stsAuthUrl;
	@XmlElement(name="FederationTier", namespace="")
	private int federationTier;
	@XmlElement(name="FederationBrandName", namespace="")
	private String federationBrandName;
	@XmlElement(name="AllowFedUsersWLIDSignIn", namespace="")
	private boolean allowFedUsersWlidSignIn;
	@XmlElement(name="Certificate", namespace="")
	private String certificate;
	@XmlElement(name="MEXURL", namespace="")
	private String mexUrl;
	@XmlElement(name="SAML_AuthURL", namespace="")
	private String samlAuthUrl;
	@XmlElement(name="PreferredProtocol", namespace="")
	private int preferredProtocol;
	@XmlElement(name="EDUDomainFlags", namespace="")
	private int eduDomainFlags;

	/**
	 * There are no setters, so values come only from JAXB writing the fields during unmarshalling.
	 */
	public int getState()
	{
		return state;
	}

	public int getUserState()
	{
		return userState;
	}

	public String getLogin()
	{
		return login;
	}

	public String getNameSpaceType()
	{
		return nameSpaceType;
	}

	public String getDomainName()
	{
		return domainName;
	}

	public int getFederationGlobalVersion()
	{
		return federationGlobalVersion;
	}

	public String getAuthUrl()
	{
		return authUrl;
	}

	/**
	 * Named to match the field; with FIELD access JAXB binds the field and ignores this getter.
	 */
	public boolean isFederatedNS()
	{
		return isFederatedNS;
	}

	public String getStsAuthUrl()
	{
		return stsAuthUrl;
	}

	public int getFederationTier()
	{
		return federationTier;
	}

	public String getFederationBrandName()
	{
		return federationBrandName;
	}

	public boolean isAllowFedUsersWlidSignIn()
	{
		return allowFedUsersWlidSignIn;
	}

	public String getCertificate()
	{
		return certificate;
	}

	public String getMexUrl()
	{
		return mexUrl;
	}

	public String getSamlAuthUrl()
	{
		return samlAuthUrl;
	}

	public int getPreferredProtocol()
	{
		return preferredProtocol;
	}

	public int getEduDomainFlags()
	{
		return eduDomainFlags;
	}
}
