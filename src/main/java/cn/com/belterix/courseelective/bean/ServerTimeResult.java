/*
 * Adds nothing to BaseResult and only gives this response its own type.
 */
package cn.com.belterix.courseelective.bean;

public class ServerTimeResult extends BaseResult {
}
