/*
 * Lets code read an entity's data without knowing its concrete class.
 */
package com.ez.eclient.service;

public interface IGenericEntity {

	public Object getData();
}
