/*
 * One static user id visible to the whole process, 0 until it is assigned.
 */
package com.lornera.passengersystem.common;

/** 全局参数 **/
public class ComParams {

    public static int userId;
}
