package sample;
public class Lib {}
