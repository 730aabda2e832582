package sample
object Core
