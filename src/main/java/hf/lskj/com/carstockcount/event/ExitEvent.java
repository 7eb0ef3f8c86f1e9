package hf.lskj.com.carstockcount.event;

/**
 *退出事件
 */

public class ExitEvent {}
