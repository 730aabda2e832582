package sample
object Main extends App
