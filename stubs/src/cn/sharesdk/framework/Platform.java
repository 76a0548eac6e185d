// Stands in for Platform of ShareSDK (cn.sharesdk, not served by any registry): the type of a sharing platform,
// which the first commit only names as a parameter type.
package cn.sharesdk.framework;

public abstract class Platform {
}
