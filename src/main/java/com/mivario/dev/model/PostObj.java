/*
 * Holds a link and an image reference as two plain public strings.
 */
package com.mivario.dev.model;

public class PostObj {
	public String link;
	public String image;
}
