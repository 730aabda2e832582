fn main() { println!("{}", greeter::greet()); }
