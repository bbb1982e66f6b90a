/*
 * The user's stored certification: name, card type and number, two pictures with file ids, and
 * status, all read-only.
 */
package com.uf.beanlibrary.my;

/**
 * The user's identity certification as stored: cardType 1 ID card, 2 passport, 3 HK/Macao/
 * Taiwan pass, 4 officer card.
 */
public class CertifiactionInfoBean {
    private String userName;
    /**
     * cardType and certStatus are boxed Integers that may be null. A switch on a null Integer
     * throws NullPointerException, so check for null first.
     */
    private Integer cardType;
    private String cardNumber;
    private String certPic;
    private String userPic;
    private String certFileId;
    private String userFileId;
    private Integer certStatus;

    public String getUserName() {
        return userName;
    }

    public Integer getCardType() {
        return cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCertPic() {
        return certPic;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getCertFileId() {
        return certFileId;
    }

    public String getUserFileId() {
        return userFileId;
    }

    public Integer getCertStatus() {
        return certStatus;
    }
}
