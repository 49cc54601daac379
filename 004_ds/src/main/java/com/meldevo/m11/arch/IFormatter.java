package com.meldevo.m11.arch;

public interface IFormatter
{
}
