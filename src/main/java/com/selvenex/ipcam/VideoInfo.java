/*
 * Holds one device session's settings as a serializable bean. The five-argument constructor sets
 * what a session starts from: DDNS server, device uid, login and channel. The remaining fields,
 * mostly the DDNS lookup's address, ports and relay servers, are filled in afterwards through
 * setters. Only fields with a getter can be read back. linkTypeId, factoryTypeId, deviceTypeId,
 * webPort and rtmpPort have setters only.
 */
package com.selvenex.ipcam;

import java.io.Serializable;

/**
 * What one device session needs: the DDNS server (a full base URL with scheme), the device uid,
 * its login and channel, and what the DDNS lookup fills in (address, ports, relay servers).
 */
public class VideoInfo implements Serializable {

    /**
     * A fixed serial version lets previously serialized instances keep deserializing as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String homeinfo;
    private String ddnsServer;
    private String ddnsname;
    private String username;
    private String password;
    private int channelId;
    private int decoderType;
    private boolean distributeType;
    private int status;
    private int linkTypeId;
    private int factoryTypeId;
    private int deviceTypeId;
    private int webPort;
    /**
     * The address, port and relay fields below stay null or 0 until a lookup result is stored
     * through their setters.
     */
    private String ip;
    private int port;
    private int rtmpPort;
    /**
     * TURN and STUN relay servers are kept as plain strings, in whatever form the lookup returns
     * them.
     */
    private String turn;
    private String stun;
    private String tcpServer;
    private int tcpPort;

    /**
     * Leaves every string null, every number 0 and distributeType false; callers must fill what
     * they need through setters.
     */
    public VideoInfo() {
    }

    /**
     * Only these five fields are set; title, id, decoder type and every lookup result remain at
     * their defaults.
     */
    public VideoInfo(String ddnsServer, String ddnsname, String username, String password, int channelId) {
        this.ddnsServer = ddnsServer;
        this.ddnsname = ddnsname;
        this.username = username;
        this.password = password;
        this.channelId = channelId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHomeinfo() {
        return homeinfo;
    }

    public void setHomeinfo(String homeinfo) {
        this.homeinfo = homeinfo;
    }

    public String getDdnsServer() {
        return ddnsServer;
    }

    public void setDdnsServer(String ddnsServer) {
        this.ddnsServer = ddnsServer;
    }

    public String getDdnsname() {
        return ddnsname;
    }

    public void setDdnsname(String ddnsname) {
        this.ddnsname = ddnsname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    /**
     * Unlike the other accessors these start with a capital letter, so callers and any bean-style
     * tooling must use exactly GetDistributeType and SetDistributeType.
     */
    public boolean GetDistributeType() {
        return distributeType;
    }

    public void SetDistributeType(boolean distributeType) {
        this.distributeType = distributeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLinkTypeId(int linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public void setFactoryTypeId(int factoryTypeId) {
        this.factoryTypeId = factoryTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setWebPort(int webPort) {
        this.webPort = webPort;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRtmpPort(int rtmpPort) {
        this.rtmpPort = rtmpPort;
    }

    public String getTurn() {
        return turn;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public String getStun() {
        return stun;
    }

    public void setStun(String stun) {
        this.stun = stun;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
}
