package com.selsafen.account;

/**
 * The SIP account as the preferences give it: AppConfig.loadUserProfile and
 * SettingsPreferenceActivity.loadSipConfig fill it, the sip package reads it.
 */
public class AccountConfig {
	public String username;
	public String password;
	public String domain;
	public int port;
	public String proxyHost;
	public int proxyPort;
	public boolean useProxy = false;
	public String opcode;
	public String realm;
	public boolean initialized = false;
}
