package sample;
public class App { public static void main(String[] args) {} }
