package com.velrotro.hssy.view;

/**
 * Which part of an animation an easing curve applies to.
 */
public class EasingType
{
	/**
	 * Referenced as EasingType.Type; the outer class holds only this enum.
	 */
	public enum Type
	{
		IN,
		OUT,
		INOUT
	}
}
