/*
 * Holds a token string and its expiry time; only the token value has a getter.
 */
package com.samsung.scloud.model;

public class AccessToken{
	private String value;
	private long expiresAt;
	
	public String getValue(){
		return this.value;
	}
	public void setExpiresAt(long expiresAt){
		this.expiresAt = expiresAt;
	}
	public void setValue(String token){
		this.value = token;
	}
}
