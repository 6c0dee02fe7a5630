package com.syritec.kuaichuan.utils;

import lombok.Getter;
import lombok.Setter;

/**
 * 飞鸽（IPMSG）协议包
 * 格式：版本号:包编号:发送者姓名:发送者主机名:命令字:附加信息
 */
@Setter
@Getter
public class IpMessageProtocol {

    private String version;
    private String packetNo;
    private String senderName;
    private String senderHost;
    private int commandNo;
    private String additionalSection;

    public IpMessageProtocol() {
    }

    //解析收到的协议字符串，附加信息中可能含有':'，第5个':'之后的部分整体作为附加信息
    public IpMessageProtocol(String protocolString) {
        String[] args = protocolString.split(":", 6);
        version = args[0];
        packetNo = args[1];
        senderName = args[2];
        senderHost = args[3];
        commandNo = Integer.parseInt(args[4]);
        additionalSection = args.length > 5 ? args[5] : "";
    }

    //得到协议串，未设置包编号时取当前毫秒数
    public String getProtocolString() {
        return version + ":" + (packetNo == null ? String.valueOf(System.currentTimeMillis()) : packetNo) + ":"
                + senderName + ":" + senderHost + ":" + commandNo + ":" + (additionalSection == null ? "" : additionalSection);
    }
}
