// Stand-in for Tencent's UiError (QQ/QZone share service, not served by any registry): the error
// a share reports. The stand-in never fails, so it holds nothing.
package com.tencent.tauth;

public class UiError {
}
