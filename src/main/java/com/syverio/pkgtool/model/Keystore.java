/*
 * Signing parameters for one keystore. Each setter that receives a non-empty value also copies it
 * into properties, so that map records what has been set; entries are never removed, so a later
 * empty value leaves the old entry behind. checkSignerParameter requires alias, keypass and
 * storepass to be given together or not at all, and setInfo loads them from a Properties source.
 */
package com.syverio.pkgtool.model;

import com.syverio.pkgtool.util.StringUtils;

import java.util.Properties;

/**
 * 签名对象
 */
public class Keystore {
	
	/**
	 * 渠道签名
	 */
	public static final String CHANNEL_SIGN = "1";
	
	/**
	 * 游戏签名
	 */
	public static final String GAME_SIGN = "2";
	
	/**
	 * X509 签名
	 */
	public static final String X509_SIGN = "0";
		
	/**
	 * 签名文件别名
	 */
	private String alias;
	
    private String keypass;
    
    /**
     * 签名文件路径
     */
    private String keyPathRoot = "";
    
    /**
     * 摘要算法, 默认"SHA1"
     */
    private String digestalg = "SHA1";
    
    /**
     * 使用的签名算法， 默认"MD5withRSA"
     */
    private String sigalg = "MD5withRSA";
    
    /**
     * 已设置的签名参数
     */
    private Properties properties = new Properties();
    
    private String signType;
    
    private String storepass;
    
    /**
     * alias, keypass, storepass 须全部为空或全部非空
     * 
     * @return 参数正常时返回 null, 否则返回错误信息
     */
    public String checkSignerParameter(){
    	
    	// Example: alias "a", keypass "k" and storepass "" mix set and empty values and get the
    	// error text; all three set, or all three empty, return null.
    	if (
    			(
    					(StringUtils.isEmpty(alias) 
    			    		&& StringUtils.isEmpty(keypass) 
    			    		&& StringUtils.isEmpty(storepass)
    			    	)
    			    	|| 
		    	    	(
		    	    		StringUtils.isNotEmpty(alias) 
		    	    		&& StringUtils.isNotEmpty(keypass) 
		    	    		&& StringUtils.isNotEmpty(storepass)
		    	    	)
		    	)
    		) {
    		return null;
    	}
    	
    	return "Encryption parameters abnormal, please check the alias, keypass, such as the storepass configuration parameters";
    }
    
    public String getAlias() {
		return alias;
	}
    
    public String getDigestalg() {
		return digestalg;
	}

	public String getKeyPathRoot() {
		return keyPathRoot;
	}

	public String getKeypass() {
		return keypass;
	}

	public String getLog(){
		return "Signature :" + getSignTypeDesc();
	}

	public Properties getProperties() {
		return properties;
	}

	public String getSigalg() {
		return sigalg;
	}

	/**
	 * @return the signType
	 */
	public String getSignType() {
		return signType;
	}

    /**
     * Compares against the literal codes behind CHANNEL_SIGN and X509_SIGN; every other code,
     * including GAME_SIGN's "2" and null, is described as the game's signature.
     */
    public String getSignTypeDesc(){
    	if("1".equals(signType)){
    		return "Channel's signature";
    	} else if("0".equals(signType)){
    		return "x509 signature";
    	}
    	return "Game's signature";
    }

    public String getStorepass() {
		return storepass;
	}
    
    /**
     * Only alias and keypass decide emptiness; storepass is not looked at.
     */
    public boolean isEmpty(){
    	if(StringUtils.isEmpty(alias) && StringUtils.isEmpty(keypass)){
    		return true;
    	}
    	return false;
    }

    public void setAlias(String alias) {
    	if(StringUtils.isNotEmpty(alias)){
    		this.properties.put("alias", alias);
    	}
        this.alias = alias;
    }

	public void setDigestalg(String digestalg) {
		// An empty algorithm keeps the current value and still records it, so after
		// setDigestalg("") properties holds digestalg=SHA1.
		if(StringUtils.isEmpty(digestalg)){
			this.properties.put("digestalg", this.digestalg);
			return;
		}
		this.properties.put("digestalg", digestalg);
		this.digestalg = digestalg;
	}
	
	/**
	 * storepass 为空时使用 keypass
	 */
	public void setInfo(Properties p){
    	// getProperty returns null for absent keys, and the setters then add no entry to
    	// properties for that key.
    	this.setAlias(p.getProperty("alias"));
    	String p1 = p.getProperty("keypass");
    	this.setKeypass(p.getProperty("keypass"));
    	String p2 = p.getProperty("storepass");
    	// A missing or empty storepass falls back to keypass: keypass "k" with no storepass stores
    	// "k" for both, which lets checkSignerParameter pass when only alias and keypass are
    	// given.
    	this.setStorepass(!StringUtils.isEmpty(p2)?p2:p1);
	}
    
    public void setKeyPathRoot(String keyPathRoot) {
        
    	if(StringUtils.isNotEmpty(keyPathRoot)){
    		this.properties.put("keyPathRoot", keyPathRoot);
    	}
    	this.keyPathRoot = keyPathRoot;

    }
    
    public void setKeypass(String keypass) {
    	if(StringUtils.isNotEmpty(keypass)){
    		this.properties.put("keypass", keypass);
    	}
        this.keypass = keypass;
    }
		

	/**
	 * @param sigalg the sigalg to set
	 */
	public void setSigalg(String sigalg) {
		// Same rule as setDigestalg: setSigalg(null) leaves sigalg at MD5withRSA and records that
		// value.
		if(StringUtils.isEmpty(sigalg)){
			this.properties.put("sigalg", this.sigalg);
			return;
		}
		this.properties.put("sigalg", sigalg);
		this.sigalg = sigalg;
	}
	
	/**
	 * @param signType the signType to set
	 */
	public void setSignType(String signType) {
		// The field is set first so getSignTypeDesc describes the new code; the code and its
		// description are recorded only when the code is non-empty.
		this.signType = signType;
    	if(StringUtils.isNotEmpty(signType)){
    		this.properties.put("signType", signType);
    		this.properties.put("signType-desc", getSignTypeDesc());
    	}
	}
			
	public void setStorepass(String storepass) {
		if(StringUtils.isNotEmpty(storepass)){
    		this.properties.put("storepass", storepass);
    	}
		this.storepass = storepass;
	}

	@Override
	public String toString() {
		return "Keystore [keyPathRoot=" + keyPathRoot + ", alias=" + alias + ", keypass=" + keypass + ", storepass="
				+ storepass + ", signType=" + signType + ", digestalg=" + digestalg + ", sigalg=" + sigalg + "]";
	}
    
}
