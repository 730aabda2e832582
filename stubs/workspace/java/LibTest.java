package sample;
public class LibTest {}
