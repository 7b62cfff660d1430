package com.sollato.weiding2d.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.sollato.weiding2d.db.BankSmsInfo;
import com.sollato.weiding2d.db.PlaneInfo;
import com.sollato.weiding2d.db.Train;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

/**
 * 短信接收
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * The parts of one long text come one after another from the same sender; they are joined and
     * all three parsers see the whole text. Each parser acts only when the sender number matches.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e("msg", bundle + "");
        if (bundle == null) return;
        Log.e("msg1", bundle + "");
        // The PDUs arrive as raw byte arrays under the "pdus" extra.
        Object[] smsObj = (Object[]) bundle.get("pdus");
        String msgBody = "";
        for (int i = 0; i < smsObj.length; i++) {
            SmsMessage msg = SmsMessage.createFromPdu((byte[]) smsObj[i]);
            msgBody += msg.getDisplayMessageBody();
            if (i + 1 < smsObj.length && msg.getOriginatingAddress().equals(
                    SmsMessage.createFromPdu((byte[]) smsObj[i + 1]).getOriginatingAddress())) {
                continue;
            }
            Date date = new Date(msg.getTimestampMillis());//时间
            // Uses the device's default time zone and gives text such as "2018-06-23 09:05:00".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String receiveTime = format.format(date);
            parseQuNaEr(msg, msgBody);
            parseSms(msg, msgBody, receiveTime);
            parseTrain(msg, msgBody);
            msgBody = "";

        }


    }

    /**
     * 12306订单信息
     *
     * @param msg
     */
    private void parseTrain(SmsMessage msg, String msgBody) {
        // Every index below but the time's and the last "号" is the first occurrence in the whole
        // body, so an earlier "日" moves the cut.
        if (msg.getOriginatingAddress().contains("12306")) {
            // Any exception skips saving for this message, and is logged.
            try {
                //【12306】您已购2019年1月3日06车036号第6车08F号，北京西开棉花店，07:46开，祝您旅途愉快。如非本人操作请联系铁路客服。
                int dateStart = msgBody.indexOf("您已购") + 3;
                int dateEnd = msgBody.indexOf("日") + 1;
                int seatStart = msgBody.indexOf("日") + 1;
                // The time is the five characters right before the first "开" after the first ":",
                // for example "07:46" taken from "07:46开", so a station's "开" doesn't move it.
                int timeEnd = msgBody.indexOf("开", msgBody.indexOf(":"));
                int timeStart = timeEnd - 5;
                // The seat runs through the last "号" before the time.
                int seatLast = msgBody.lastIndexOf("号", timeStart) + 1;
                // Text from after "您已购" through the first "日" is the travel date. It is saved as
                // month.
                String date = msgBody.substring(dateStart, dateEnd);
                String time = msgBody.substring(timeStart, timeEnd);
                String seatNum = msgBody.substring(seatStart, seatLast);
                // Text from after that "号" up to the time is saved as the station, commas dropped.
                String station = msgBody.substring(seatLast, timeStart).replace("，", "");
                saveTrainData(date, time, seatNum, station);
            } catch (Exception e) {
                Log.e("parseTrain", e.toString());
            }
        }
    }

    /**
     * 去哪儿机票,酒店短信
     *
     * @param msg
     */
    private void parseQuNaEr(SmsMessage msg, String msgBody) {
        if (msg.getOriginatingAddress().contains("1069800058584391")) {
            if (msgBody.contains("东方航空")) {
                // Messages containing any of these three phrases are ignored.
                if (msgBody.contains("请提前") || msgBody.contains("退改签") || msgBody.contains("以防受骗")) {

                } else {
                    try {
                        // ASCII commas become full-width so that one indexOf("，") finds either
                        // form.
                        msgBody = msgBody.replace(",", "，");
                        int station = msgBody.indexOf("从") + 1;
                        int comma = msgBody.indexOf("，");
                        int time = msgBody.indexOf("起飞时间：") + 5;
                        int seat = msgBody.indexOf("航班");
                        String stationMsg = msgBody.substring(station, comma);
                        String seatMsg = msgBody.substring(comma + 1, seat);
                        String timeMsg = msgBody.substring(time, msgBody.indexOf("。"));
                        // The departure time goes into the month slot, and the time slot stays
                        // empty.
                        savePlaneData(timeMsg, stationMsg, seatMsg, "");
                    } catch (Exception e) {
                        Log.e("parseQuNaEr", e.toString());
                    }
                }
            } else if (msgBody.contains("重要提示") || msgBody.contains("点击")) {
                // 提示类短信不处理
            } else {
                try {
                    //06月23日9:05的东航，CZ6712，青岛流亭-北京首都，已出票。
                    int month = msgBody.indexOf("日") + 1;
                    // Month and time both start right after the first "日". The date is everything
                    // before it, and the time runs up to "的".
                    int time = msgBody.indexOf("日") + 1;
                    int company = msgBody.indexOf("的") + 1;
                    int station = msgBody.indexOf("已出票");
                    String monthMsg = msgBody.substring(0, month);
                    String timeMsg = msgBody.substring(time, company - 1);
                    // headMsg, the text before "已出票", is a prefix of msgBody, so indices taken from
                    // msgBody also fit headMsg below.
                    String headMsg = msgBody.substring(0, station);
                    // 出票前连续的大写字母数字编号
                    StringBuffer codeBuffer = new StringBuffer();
                    // All runs of 4 to 10 digits or capitals in the head are joined into one code.
                    // The seat text ends where that code begins; the commas around it are dropped.
                    Pattern pattern = Pattern.compile("[0-9A-Z]{4,10}");
                    Matcher matcher = pattern.matcher(headMsg);
                    while (matcher.find()) {
                        codeBuffer.append(matcher.group());
                    }
                    String seatMsg = headMsg.substring(company, msgBody.indexOf(codeBuffer.toString())).replace("，", "");
                    // The station is the text right after the code up to "已出票".
                    String stationMsg = msgBody.substring(msgBody.indexOf(codeBuffer.toString()) + codeBuffer.length(), msgBody.indexOf("已出票")).replace("，", "");
                    savePlaneData(monthMsg, stationMsg, seatMsg, timeMsg);
                } catch (Exception e) {
                    Log.e("parseQuNaEr", e.toString());

                }
            }
        }
    }

    /**
     * 银行信用卡账单短信
     *
     * @param msg
     * @param receiveTime
     */

    private void parseSms(SmsMessage msg, String msgBody, String receiveTime) {
        // Senders are checked in order and the first match wins. The matched number is stored as
        // num.
        if (msg.getOriginatingAddress().contains("95566")) {
            parseBoc(msgBody, receiveTime);
        } else if (msg.getOriginatingAddress().contains("95558")) {
            parseCCB(msgBody, receiveTime);
        } else if (msg.getOriginatingAddress().contains("95508")) {
            parseGDB(msgBody, receiveTime);
        } else if (msg.getOriginatingAddress().contains("106902895577")) {
            parseHXB(msgBody, receiveTime);
        } else if (msg.getOriginatingAddress().contains("95528")) {
            parseSPDB(msgBody, receiveTime);
        } else if (msg.getOriginatingAddress().contains("95588")) {
            parseICBC(msgBody, receiveTime);
        }
    }

    /**
     * 中国工商银行
     */
    private void parseICBC(String msg, String receiveTime) {
        try {
//            信用卡尾号****，您5月应还款额****元，
//            到期还款日为6月7日。【工商银行】
            int arrearsStart = msg.indexOf("应还款额") + 4;
            // The amount runs from after "应还款额" to the first "元", for example "1234.56" from
            // "应还款额1234.56元". The due date ends at the first "。".
            int arrearsLast = msg.indexOf("元");
            int dueDateStart = msg.indexOf("到期还款日为") + 6;
            int dueDateLast = msg.indexOf("。");
            String arrears = msg.substring(arrearsStart, arrearsLast);
            String dueDate = msg.substring(dueDateStart, dueDateLast);
            saveBankData(receiveTime, "", arrears, dueDate, "95588");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上海浦东发展银行
     */
    private void parseSPDB(String msg, String receiveTime) {
        try {
            // The amount ends at the first "，" anywhere in the message, so that comma must come
            // after the amount.
            int arrearsStart = msg.indexOf("账单人民币") + 5;
            int arrearsLast = msg.indexOf("，");
            int dueDateStart = msg.indexOf("到期还款日") + 5;
            String arrears = msg.substring(arrearsStart, arrearsLast);
            String dueDate = msg.substring(dueDateStart);
            // The due date is cut at the first "。" after its marker, not the first one in the
            // whole message.
            dueDate = dueDate.substring(0, dueDate.indexOf("。"));
            saveBankData(receiveTime, "", arrears, dueDate, "95528");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 华夏银行
     */
    private void parseHXB(String msg, String receiveTime) {
        try {
//贷记卡的账面余额为购汇人民币****元，到期还款日为2018/07/05。【华夏银行】
            int arrearsStart = msg.indexOf("人民币") + 3;
            // The amount lies between the first "人民币" and the first "元". The due date starts right
            // after the five-character marker "到期还款日" and its "为", if any.
            int arrearsLast = msg.indexOf("元");
            int dueDateStart = msg.indexOf("到期还款日") + 5;
            int dueDateLast = msg.indexOf("。");
            String arrears = msg.substring(arrearsStart, arrearsLast);
            String dueDate = msg.substring(dueDateStart, dueDateLast).replaceFirst("^为", "");
            saveBankData(receiveTime, "", arrears, dueDate, "106902895577");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广发银行
     */
    private void parseGDB(String msg, String receiveTime) {
        try {
            // The card tail lies between "尾号" and "广发卡". The amount follows the first full-width
            // colon.
            int endStart = msg.indexOf("尾号") + 2;
            int endEnd = msg.indexOf("广发卡");
            int arrearsStart = msg.indexOf("：") + 1;
            int arrearsEnd = msg.indexOf("元");
            int dueDateStart = msg.indexOf("还款到期日") + 5;
            int dueDateEnd = msg.indexOf("。");
            String endNum = msg.substring(endStart, endEnd);
            String arrears = msg.substring(arrearsStart, arrearsEnd);
            String dueDate = msg.substring(dueDateStart, dueDateEnd);
            saveBankData(receiveTime, endNum, arrears, dueDate, "95508");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 中国建设银行
     */

    private void parseCCB(String msg, String receiveTime) {
        // Reminder texts use different markers than bill texts, so they take their own branch.
        if (msg.contains("温馨提示")) {
            try {
                String endNum1 = "尾号";
                String endNum2 = "中";
                String arrears1 = "还款金额人民币";
                String dueDate1 = "请";
                String dueDate2 = "前";
                int endNumStart = msg.indexOf(endNum1) + 2;
                int arrearsStart = msg.indexOf(arrears1) + 7;
                // The due date lies between the first "请" and the first "前" in the whole message.
                int dueDateStart = msg.indexOf(dueDate1) + 1;
                int dueDateEnd = msg.indexOf(dueDate2);
                String endNumMsg = msg.substring(endNumStart);
                String endNum = endNumMsg.substring(0, endNumMsg.indexOf(endNum2));
                // There is no end marker, so the amount runs to the end of the message.
                String arrears = msg.substring(arrearsStart);
                String dueDate = msg.substring(dueDateStart, dueDateEnd);

                saveBankData(receiveTime, endNum, arrears, dueDate, "95558");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
//            【建行】您尾号****的建行信用卡账单人民币****元，
//            到期还款日为6月17日 (若到期还款日为非工作日，则到期还款日延至下一个工作日)。
                String endNum1 = "尾号";
                String endNum2 = "信";
                String arrears1 = "账单人民币";
                String arrears2 = "，";
                String dueDate1 = "到期还款日为";
                String dueDate2 = "日";
                int endNumStart = msg.indexOf(endNum1) + 2;
                int arrearsStart = msg.indexOf(arrears1) + 5;
                int arrearsEnd = msg.indexOf(arrears2);
                int dueDateStart = msg.indexOf(dueDate1) + 6;
                int dueDateEnd = msg.indexOf(dueDate2, dueDateStart);
                String endNumMsg = msg.substring(endNumStart);
                // The card tail runs up to the first "信" after "尾号".
                String endNum = endNumMsg.substring(0, endNumMsg.indexOf(endNum2));
                String arrears = msg.substring(arrearsStart, arrearsEnd);
                // The +1 keeps the "日" that ends the date inside the due date.
                String dueDate = msg.substring(dueDateStart, dueDateEnd + 1);

                saveBankData(receiveTime, endNum, arrears, dueDate, "95558");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 中国银行
     */

    private void parseBoc(String msg, String receiveTime) {
        // Failures here are logged.
        try {
//            您中国银行信用卡（尾号****）10月份账单已生成，结欠****元，
//            还款日为2018/11/4.可关注微信公众号或App获取账单详情。
            int endNumStart = msg.indexOf("（") + 1;
            int endNumEnd = msg.indexOf("）");
            int arrearsStart = msg.indexOf("结欠") + 2;
            int arrearsEnd = msg.indexOf("元");
            int dueDateStart = msg.indexOf("还款日") + 3;
            String endNum = msg.substring(endNumStart, endNumEnd);
            String arrears = msg.substring(arrearsStart, arrearsEnd);
            String dueDate = msg.substring(dueDateStart).replaceFirst("^为", "");
            // Keeps the text after "还款日" (and its "为") through the next "日", or up to the "." that
            // ends a date such as 2018/11/4 when no later "日" follows.
            int dueDateEnd = dueDate.indexOf("日") + 1;
            dueDate = dueDate.substring(0, dueDateEnd > 0 ? dueDateEnd : dueDate.indexOf("."));
            saveBankData(receiveTime, endNum, arrears, dueDate, "95566");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存飞机数据
     */
    private void savePlaneData(String month, String startAddress, String plane, String time) {
        // The table is cleared first, so it only ever holds the latest parsed flight.
        DataSupport.deleteAll(PlaneInfo.class);
        PlaneInfo planeInfo = new PlaneInfo();
        planeInfo.setMonth(month);
        planeInfo.setStation(startAddress);
        planeInfo.setSeat(plane);
        planeInfo.setTime(time);
        planeInfo.setIsShowDialog(1);
        Log.e("plane", plane);
        planeInfo.save();
    }

    /**
     * 保存银行数据
     *
     * @param receiveTime
     * @param endNum
     * @param arrears
     * @param dueDate
     * @param num
     */
    private void saveBankData(String receiveTime, String endNum, String arrears, String dueDate, String num) {
        // The table is cleared first, so it only ever holds the latest bill, whatever its sender.
        DataSupport.deleteAll(BankSmsInfo.class);
        BankSmsInfo bankSmsInfo = new BankSmsInfo();
        bankSmsInfo.setReceiveTime(receiveTime);
        bankSmsInfo.setEndNum(endNum);
        bankSmsInfo.setArrears(arrears);
        bankSmsInfo.setDueDate(dueDate);
        bankSmsInfo.setNum(num);
        bankSmsInfo.setIsShowDialog(1);
        bankSmsInfo.save();
    }

    /**
     * 保存火车票数据
     */
    private void saveTrainData(String... strings) {
        // Arguments must come in the order date, time, seat, station, and fewer than four throws.
        // Clearing first keeps only the latest ticket.
        DataSupport.deleteAll(Train.class);
        Train train = new Train();
        train.setMonth(strings[0]);
        train.setHour(strings[1]);
        train.setSeat(strings[2]);
        train.setStation(strings[3]);
        train.setIsShowDialog(1);
        train.save();
    }
}
