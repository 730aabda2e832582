#!/bin/sh
echo "hello_test passed $*"
