/*
 * Stand-in for the host installer framework (not served by any registry): the marker interface the
 * installer panels and the launcher implement. No member of it is used.
 */
package com.denova.JExpress;

public interface JExpressConstants
{
}
