/*
 * Builds a result from a JTNET reply map: a null map means failure with a fixed notice, 승인여부 equal
 * to 0000 means success, and any other value means a failure carrying Message. The reply entries
 * are then copied in with trimmed values.
 */
package kr.co.gallevel.common.van;

import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.gallevel.common.string.StringHelper;

public class JTNETVanResult extends CommonVanResult {
  private static final long serialVersionUID = 1L;

  /**
   * JTNET 결과를 생성한다. 이 경우에 성공인지 실패인지 결과가 정해진다.
   * 
   * @param resultMap
   */
  public JTNETVanResult(Hashtable<String, String> resultMap) {
    super();
    if (resultMap == null) {
      this.setValResult(false, "네트워크 오류 입니다. 잠시후 시도해 주세요.");
      this.put("승인여부", "");
      this.put("Message", "네트워크 오류 입니다. 잠시후 시도해 주세요.");
    } else {
      // The map must hold 승인여부, because equals is called directly on the value that get returns
      // for it.
      if (resultMap.get("승인여부").equals("0000")) {
        this.setValResult(true, "");
      } else {
        String message = resultMap.get("Message");
        message = StringHelper.nvl(message, "");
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
