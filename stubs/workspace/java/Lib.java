package sample;
class Lib {}
