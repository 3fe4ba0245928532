/*
 * Builds and checks one cash transaction request on top of the common header held by
 * AuthHeadEntity, and reads the matching reply. Request fields are stored through setRequestData,
 * which then runs validation; validation checks each field's length and allowed values and
 * rewrites it through the vu helpers with that field's limit. getSendDataByte runs validation
 * again and joins the header string with the body fields in a fixed order, passing trackData
 * through TripleDes when the header version is A2. setResponseData reads the extra reply fields at
 * fixed byte offsets after the header.
 */
package com.braveto.kcs.authcommon.entity;

import com.braveto.kcs.common.util.TripleDes;

public class CashEntity extends AuthHeadEntity {
    private String trackData = "";	// TrackData(Data key)
    private String tradeAmt = "";	// 거래금액
    private String svcAmt = "";		// 봉사료
    private String taxAmt = "";		// 세금
    private String ctrdDate = "";	// 거래일시
    private String gubun = "";		// 개인법인구분
    private String swipeYn = "";	// Swipe/key-in 구분
    private String trdCan = "";		// 단말취소구분
    /**
     * In the A2 path this string is also parsed as an int and handed to TripleDes together with
     * trackData.
     */
    private String keyIdx = "";		// 암호화 키 index '00 ~ 31', 'AA', 'BB'
    private String oneAuNo = "";	// 원승인번호
    private String oneAuDate = "";	// 원승인일자
    private String cancelReason = "";	// 취소사유 '1', '2', '3'
    /**
     * Holds the two-character request filler until setResponseData overwrites it with the
     * 20-character reply filler.
     */
    private String filler = "";	// Reserved Data
    // Response
    private String auNo = "";	// 승인번호
    /**
     * Filled only by setResponseData, from the 80 bytes at offset 91 of the reply.
     */
    private String answerMsg = "";
    /**
     * Filled only by setResponseData, from the 14 bytes at offset 65 of the reply.
     */
    private String trdAuthdate = "";

    public CashEntity() {

    }

    /**
     * Fills header and body in one step; a validation failure escapes from the constructor, so no
     * object is produced for bad input.
     */
    public CashEntity(String apprVer, String svcType, String trdType, String sndType, String termID
            , String trdDate, String trdNo, String mchData, String ansCode
            , String trackData, String tradeAmt, String svcAmt, String taxAmt
            , String ctrdDate, String gubun, String swipeYn, String trdCan
            , String keyIdx, String oneAuNo, String oneAuDate, String cancelReason
            , String filler) throws Exception {
        setRequestData(apprVer, svcType, trdType, sndType, termID
                , trdDate, trdNo, mchData, ansCode
                , trackData, tradeAmt, svcAmt, taxAmt
                , ctrdDate, gubun, swipeYn, trdCan
                , keyIdx, oneAuNo, oneAuDate, cancelReason
                , filler);
    }

    public void setRequestData(String apprVer, String svcType, String trdType, String sndType, String termID
            , String trdDate, String trdNo, String mchData, String ansCode
            , String trackData, String tradeAmt, String svcAmt, String taxAmt
            , String ctrdDate, String gubun, String swipeYn, String trdCan
            , String keyIdx, String oneAuNo, String oneAuDate, String cancelReason
            , String filler) throws Exception {
        // Header fields are stored before the body because validation, run at the end of the body
        // setter, starts with the header check hValidation.
        super.setRequestData(apprVer, svcType, trdType, sndType, termID, trdDate, trdNo, mchData, ansCode);
        setRequestData(trackData, tradeAmt, svcAmt, taxAmt
                , ctrdDate, gubun, swipeYn, trdCan
                , keyIdx, oneAuNo, oneAuDate, cancelReason
                , filler);
    }

    /**
     * Stores all thirteen body fields before checking any of them, since validation reads them
     * back through the getters; if a check throws, fields checked earlier are already rewritten
     * and later ones still hold the raw values.
     */
    public void setRequestData(String trackData, String tradeAmt, String svcAmt, String taxAmt
            , String ctrdDate, String gubun, String swipeYn, String trdCan
            , String keyIdx, String oneAuNo, String oneAuDate, String cancelReason
            , String filler) throws Exception{
        setTrackData(trackData);
        setTradeAmt(tradeAmt);
        setSvcAmt(svcAmt);
        setTaxAmt(taxAmt);
        setCtrdDate(ctrdDate);
        setGubun(gubun);
        setSwipeYn(swipeYn);
        setTrdCan(trdCan);
        setKeyIdx(keyIdx);
        setOneAuNo(oneAuNo);
        setOneAuDate(oneAuDate);
        setCancelReason(cancelReason);
        setFiller(filler);
        try {
            validation();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Checks fields in the order they are sent and replaces each accepted value with its rewritten
     * form, so calling it changes state; it returns true or throws an Exception carrying the
     * message for the first bad field.
     */
    public boolean validation() throws Exception {
        super.hValidation();
        //TrackData(Data key)
        if(getTrackData() == null) {
            throw new Exception("TrackData 는 필수값으로 입력되어야만 합니다.");
        }else if(getTrackData().length() > 40)
            throw new Exception("TrackData 는 40자리 이상 입력될 수 없습니다.");
        else {
            // The amount and date fields below are rejected when isNumeric is false.
            if(vu.isNumeric(getTrackData())){
                // TrackData may be digits or text; the numeric and the text rewrite both get the
                // limit 40.
                setTrackData(vu.vacuumIntSum(getTrackData(), 40));
            }else
                setTrackData(vu.vacuumStringSum(getTrackData(), 40));
        }
        //거래금액
        if(!vu.isNumeric(getTradeAmt())) {
            throw new Exception("거래금액 은 숫자로 입력되어야만 합니다.");
        }else if(getTradeAmt().length() > 10)
            throw new Exception("거래금액 은 10자리 이상 입력될 수 없습니다.");
        else
            setTradeAmt(vu.vacuumIntSum(getTradeAmt(), 10));
        //봉사료
        if(!vu.isNumeric(getSvcAmt())) {
            throw new Exception("봉사료 는 숫자로 입력되어야만 합니다.");
        }else if(getSvcAmt().length() > 9)
            throw new Exception("봉사료 는 9자리 이상 입력될 수 없습니다.");
        else
            setSvcAmt(vu.vacuumIntSum(getSvcAmt(), 9));
        //세금
        if(!vu.isNumeric(getTaxAmt())) {
            throw new Exception("세금 은 숫자로 입력되어야만 합니다.");
        }else if(getTaxAmt().length() > 9)
            throw new Exception("세금 은 9자리 이상 입력될 수 없습니다.");
        else
            setTaxAmt(vu.vacuumIntSum(getTaxAmt(), 9));
        //거래 일시
        if(!vu.isNumeric(getCtrdDate())) {
            throw new Exception("거래일시 는 숫자로 입력되어야만 합니다.");
        }else if(getCtrdDate().length() > 14)
            throw new Exception("거래일시 는 14자리 이상 입력될 수 없습니다.");
        else
            setCtrdDate(vu.vacuumIntSum(getCtrdDate(), 14));
        //개인법인 구분
        if(getGubun() == null) {
            throw new Exception("개인법인구분 필수 값으로 입력되어야만 합니다.");
        }else if(!"0".equals(getGubun()) && !"1".equals(getGubun()))
            throw new Exception("개인법인구분 은 0, 1 로만 입력되어야만 합니다.");
        else
            setGubun(getGubun());
        //Swipe
        if(getSwipeYn() == null) {
            throw new Exception("Swipe는 필수값으로 입력되어야만 합니다.");
        }else if(!"S".equals(getSwipeYn()) && !"K".equals(getSwipeYn()))
            throw new Exception("Swipe 은 'S' 또는 'K'로 입력되어야만 합니다.");
        else
            setSwipeYn(getSwipeYn());
        //단말 취소 구분
        if(getTrdCan() == null) {
            // Null is rejected and anything longer than one character is rejected; digits and
            // other characters then take different rewrites of width 1.
            throw new Exception("단말취소구분 은 숫자 또는 문자로 입력되어야만 합니다.");
        }else if(getTrdCan().length() > 1){
            throw new Exception("단말취소구분 은 1자리 이상 입력될 수 없습니다.");
        }else {
            if(vu.isNumeric(getTrdCan())) {
                setTrdCan(vu.vacuumIntSum(getTrdCan(), 1));
            }else
                setTrdCan(vu.vacuumStringSum(getTrdCan(), 1));
        }
        //Key Index
        if(getKeyIdx() == null) {
            throw new Exception("KeyIdx 는 문자 또는 숫자로 입력되어야만 합니다.");
        }else if("AA".equals(getKeyIdx()) || "BB".equals(getKeyIdx())) {
            setKeyIdx(vu.vacuumStringSum(getKeyIdx(), 2));
        }else if(!vu.isNumeric(getKeyIdx()))
            throw new Exception("암호화 키 index 은 00~31, AA, BB 로 입력되어야만 합니다.");
        else if(getKeyIdx().length() > 2 || Integer.parseInt(getKeyIdx()) > 31)
            throw new Exception("암호화 키 index 은 00~31, AA, BB 로 입력되어야만 합니다.");
        else
            setKeyIdx(vu.vacuumIntSum(getKeyIdx(), 2));
        //원승인번호
        if(!vu.isNumeric(getOneAuNo().trim())) {
            throw new Exception("원승인번호 는  숫자로 입력되어야만 합니다.");
        }else if(getOneAuNo().length() > 9)
            throw new Exception("원승인번호 는 9자리 이상 입력될 수 없습니다.");
        else
            setOneAuNo(vu.vacuumStringSum(getOneAuNo(), 9));
        //원승인일자
        if(!vu.isNumeric(getOneAuDate())) {
            throw new Exception("원승인일자 는  숫자로 입력되어야만 합니다.");
        }else if(getOneAuDate().length() > 8)
            throw new Exception("원승인일자 는 8자리 이상 입력될 수 없습니다.");
        else
            setOneAuDate(vu.vacuumIntSum(getOneAuDate(), 8));
        //취소사유
        if(!"1".equals(getCancelReason()) && !"2".equals(getCancelReason()) && !"3".equals(getCancelReason())) {
            throw new Exception("취소사유는 '1', '2', '3'으로만  입력되어야만 합니다.");
        }else
            setCancelReason(getCancelReason());
        //Reserved
        if(getFiller() == null) {
            throw new Exception("Reserved Data 는 필수값으로 입력되어야만 합니다.");
        }else if(getFiller().length() > 2){
            // Filler may be up to two digits or characters; longer values are rejected.
            throw new Exception("Reserved Data 는 문자 또는 숫자로 2자리만 입력되어야만 합니다.");
        }else {
            if(vu.isNumeric(getFiller())) {
                setFiller(vu.vacuumIntSum(getFiller(), 2));
            }else
                setFiller(vu.vacuumStringSum(getFiller(), 2));
        }
        return true;
    }

    /**
     * Joins the header bytes, the given trackData bytes and the body bytes in that order. For
     * example a 60-byte header, a 24-byte track and a 50-byte body give 134 bytes, with the track
     * at offset 60 and the body at 84. Any exception is printed and null is returned instead of
     * throwing.
     */
    public byte[] sendByte(byte[] trackData,byte[] bf){
        byte[] sendData = null;
        try {
            // The header string is encoded with the platform default charset at each use, so the
            // length used for the size matches the offsets of the copies below.
            sendData = new byte[super.getSendData().getBytes().length+trackData.length+bf.length];
            System.arraycopy(super.getSendData().getBytes(), 0, sendData, 0, super.getSendData().getBytes().length);
            System.arraycopy(trackData, 0, sendData, super.getSendData().getBytes().length, trackData.length);
            System.arraycopy(bf, 0, sendData, super.getSendData().getBytes().length+trackData.length, bf.length);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return sendData;
    }

    @Override
    public void setResponseData(byte[] res) throws Exception{
        try {
            System.out.println(res.length);
            // Header parsing comes first; the body fields span offsets 65 to 191, so a shorter
            // reply makes one of the String constructors below throw.
            super.setResponseData(res);
            //거래 승인 일시
            setTrdAuthdate(new String(res, 65, 14, "EUC-KR"));
            //승인번호
            setAuNo(new String(res, 79, 12, "EUC-KR"));
            //응답메세지
            setAnswerMsg(new String(res, 91, 80, "EUC-KR"));
            //Reserved
            setFiller(new String(res, 171, 20,"EUC-KR"));
        }catch (Exception e) {
            throw e;
        }
    }

    /**
     * Runs validation again, so the values sent are the rewritten ones even if setters were called
     * after setRequestData.
     */
    public byte[] getSendDataByte() throws Exception {
        StringBuffer bf = new StringBuffer();
        try {
            if(validation()) {
                // In A2 trackData is kept out of the string body; sendByte then puts the TripleDes
                // result where the plain trackData sits in the other branch, right after the
                // header.
                if(super.getApprVer().equals("A2")) {
                    TripleDes td = new TripleDes();

                    // Field order here is the order on the wire and matches the other branch with
                    // trackData left out.
                    bf.append(tradeAmt);
                    bf.append(svcAmt);
                    bf.append(taxAmt);
                    bf.append(ctrdDate);
                    bf.append(gubun);
                    bf.append(swipeYn);
                    bf.append(trdCan);
                    bf.append(keyIdx);
                    bf.append(oneAuNo);
                    bf.append(oneAuDate);
                    bf.append(cancelReason);
                    bf.append(filler);

                    // keyIdx is parsed as an int for TripleDes, so this branch needs a numeric
                    // index at this point.
                    return sendByte(td.TripleDes(Integer.parseInt(keyIdx) , trackData), bf.toString().getBytes());
                }else {
                    bf.append(trackData);
                    bf.append(tradeAmt);
                    bf.append(svcAmt);
                    bf.append(taxAmt);
                    bf.append(ctrdDate);
                    bf.append(gubun);
                    bf.append(swipeYn);
                    bf.append(trdCan);
                    bf.append(keyIdx);
                    bf.append(oneAuNo);
                    bf.append(oneAuDate);
                    bf.append(cancelReason);
                    bf.append(filler);
                }

            }
        }catch (Exception e) {
            throw e;
        }

        // Reached for every version except A2; the plain body follows the header string and both
        // are encoded with the platform default charset.
        return   (super.getSendData()+bf.toString() ).getBytes();
    }
    public String getTrackData() {
        return trackData;
    }

    /**
     * Stores the value as given; checks and rewriting happen only in validation.
     */
    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public String getTradeAmt() {
        return tradeAmt;
    }

    public void setTradeAmt(String tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public String getSvcAmt() {
        return svcAmt;
    }

    public void setSvcAmt(String svcAmt) {
        this.svcAmt = svcAmt;
    }

    public String getTaxAmt() {
        return taxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        this.taxAmt = taxAmt;
    }

    public String getCtrdDate() {
        return ctrdDate;
    }

    public void setCtrdDate(String ctrdDate) {
        this.ctrdDate = ctrdDate;
    }

    public String getGubun() {
        return gubun;
    }

    public void setGubun(String gubun) {
        this.gubun = gubun;
    }

    public String getSwipeYn() {
        return swipeYn;
    }

    public void setSwipeYn(String swipeYn) {
        this.swipeYn = swipeYn;
    }

    public String getTrdCan() {
        return trdCan;
    }

    public void setTrdCan(String trdCan) {
        this.trdCan = trdCan;
    }

    public String getKeyIdx() {
        return keyIdx;
    }

    public void setKeyIdx(String keyIdx) {
        this.keyIdx = keyIdx;
    }

    public String getOneAuNo() {
        return oneAuNo;
    }

    public void setOneAuNo(String oneAuNo) {
        this.oneAuNo = oneAuNo;
    }

    public String getOneAuDate() {
        return oneAuDate;
    }

    public void setOneAuDate(String oneAuDate) {
        this.oneAuDate = oneAuDate;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getFiller() {
        return filler;
    }

    /**
     * Used both for the request filler and for the reply filler read by setResponseData.
     */
    public void setFiller(String filler) {
        this.filler = filler;
    }
    public String getAuNo() {
        return auNo;
    }

    public void setAuNo(String auNo) {
        this.auNo = auNo;
    }

    public String getAnswerMsg() {
        return answerMsg;
    }

    public void setAnswerMsg(String answerMsg) {
        this.answerMsg = answerMsg;
    }

    public String getTrdAuthdate() {
        return trdAuthdate;
    }

    public void setTrdAuthdate(String trdAuthdate) {
        this.trdAuthdate = trdAuthdate;
    }

}
