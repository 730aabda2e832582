package sample;
class App {}
