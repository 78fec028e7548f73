/*
 * Carries an effect's type and subtype read from a file, and its name once the clip is written.
 */
package com.cysaza.qditorproluno.data;

public class EffectInfo
{
	public String name;
	public int type;
	public int subtype;
}
