/*
 * Checked exception that pushBuffer throws when queueing a frame into the encoder fails.
 */
package com.cysaza.qditorproluno.player;

public class EncodeException extends Exception {}
