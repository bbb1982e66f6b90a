/*
 * Match states, each declared with an integer status code from 2 to 7. toMatchStatus turns a raw
 * status code back into its constant. The code-to-constant mapping lives entirely in that method's
 * switch, so adding a state means adding both a constant and a case.
 */
package com.uf.basiclibrary.enums;

/**
 * 比赛状态
 */

public enum MatchStatus{
    /**发布*/
    PUBLISH(2),
    /**等待支付*/
    WAITFORPAY(3),
    /**同意*/
    AGREE(4),
    /**已发送服务*/
    SENDSERVICE(5),
    /**未录比分*/
    UNSCORE(6),
    /**结束*/
    END(7);

  MatchStatus(int code) {

  }
  // 使用静态工厂根据状态码进行转换

  public static MatchStatus toMatchStatus(Integer status) {
    MatchStatus myStatus = null ;
    // Switching on the Integer unboxes it, so a null status throws NullPointerException. Codes
    // outside 2–7 match no case and return null: toMatchStatus(5) gives SENDSERVICE, while
    // toMatchStatus(1) or toMatchStatus(8) gives null.
    switch (status) {
      case 2:
        myStatus = PUBLISH;
        break;
      case 3:
        myStatus = WAITFORPAY;
        break;
      case 4:
        myStatus = AGREE;
        break;
      case 5:
        myStatus = SENDSERVICE;
        break;
      case 6:
        myStatus = UNSCORE;
        break;
      case 7:
        myStatus = END;
        break;
    }

    return myStatus;
  }


}
