package sample;
class LibTest {}
