/*
 * Builds a KCP result from a reply map, or from the caller's errorMessage when the map is null. A
 * 응답코드 of 0000 means success, and any other code is a failure.
 */
package kr.co.gallevel.common.van;

import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.gallevel.common.string.StringHelper;

public class KCPVanResult extends CommonVanResult {

  private static final long serialVersionUID = 1L;

  public KCPVanResult(Hashtable<String, String> resultMap, String errorMessage) {
    if (resultMap == null) {
      // A null errorMessage becomes an empty message, and 응답코드 -1 marks the failure.
      this.setValResult(false, StringHelper.nvl(errorMessage, ""));
      this.put("응답코드", "-1");
      this.put("응답메시지2", StringHelper.nvl(errorMessage, ""));
    } else {
      if (resultMap.get("응답코드").equals("0000")) {
        this.setValResult(true, "");
      } else {
        String message1 = resultMap.get("응답메시지1");
        String message2 = resultMap.get("응답메시지2");
        // Both messages are trimmed and then joined by a newline, so ' A ' and 'B' give 'A\nB'.
        // When both are absent the message is a lone newline.
        message =
          StringHelper.nvl(message1, "").trim()
            + "\n"
            + StringHelper.nvl(message2, "").trim();
        this.setValResult(false, message);
      }
      Enumeration enum1 = resultMap.keys();
      while (enum1.hasMoreElements()) {
        String key = (String) enum1.nextElement();
        String value = resultMap.get(key);
        value = value.trim();
        this.put(key, value);
      }

    }
  }
}
