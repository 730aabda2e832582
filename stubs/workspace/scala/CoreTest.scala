package sample
class CoreTest
