/*
 * Empty class; it declares no fields or methods.
 */
package org.cocos2dx.javascript.MTA;

public class MTA_Const {
}
