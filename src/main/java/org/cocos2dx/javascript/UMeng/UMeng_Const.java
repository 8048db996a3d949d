/*
 * Empty class; it declares no fields or methods.
 */
package org.cocos2dx.javascript.UMeng;

public class UMeng_Const {
}
