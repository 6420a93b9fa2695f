/*
 * Plain holder for one Instagram account's access token, id, names and profile picture.
 */
package com.android.instagram;

public class InstagramUser {
	public String accessToken;
	public String id;
	public String username;
	public String fullName;
	public String profilPicture;
}
