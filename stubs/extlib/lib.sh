#!/bin/sh
echo "from extlib"
